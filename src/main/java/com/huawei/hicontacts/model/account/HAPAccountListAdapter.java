package com.huawei.hicontacts.model.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hicontacts.model.AccountTypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts a user may pick from (to save or copy a contact to), one row per account with its
 * name and its account type's label. SIM accounts are shown or hidden as the caller asks.
 */
public class HAPAccountListAdapter extends BaseAdapter {
    private static final String SIM_ACCOUNT_TYPE = "com.android.huawei.sim";
    private static final String SECOND_SIM_ACCOUNT_TYPE = "com.android.huawei.secondsim";
    /** Hide-SIM choices: 0 shows both SIM accounts, 1 hides both, 2 hides SIM1, 3 hides SIM2. */
    private static final int HIDE_BOTH_SIM = 1;
    private static final int HIDE_SIM1 = 2;
    private static final int HIDE_SIM2 = 3;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<AccountWithDataSet> mAccounts = new ArrayList<>();

    /** Which accounts a list shows. */
    public enum AccountListFilter {
        ALL_ACCOUNTS,
        ACCOUNTS_CONTACT_WRITABLE,
        ACCOUNTS_GROUP_WRITABLE
    }

    /** Accounts of the filter, without the SIM accounts that hideSimType names. */
    public HAPAccountListAdapter(Context context, AccountListFilter filter, AccountWithDataSet currentAccount,
            int hideSimType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        for (AccountWithDataSet account : loadAccounts(filter, currentAccount)) {
            boolean isSim1 = SIM_ACCOUNT_TYPE.equals(account.type);
            boolean isSim2 = SECOND_SIM_ACCOUNT_TYPE.equals(account.type);
            if ((isSim1 && (hideSimType == HIDE_BOTH_SIM || hideSimType == HIDE_SIM1))
                    || (isSim2 && (hideSimType == HIDE_BOTH_SIM || hideSimType == HIDE_SIM2))) {
                continue;
            }
            mAccounts.add(account);
        }
    }

    /** For an export to SIM: the SIM accounts of the filter only. */
    public HAPAccountListAdapter(Context context, AccountListFilter filter, AccountWithDataSet currentAccount,
            Bundle extras) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        for (AccountWithDataSet account : loadAccounts(filter, currentAccount)) {
            if (SIM_ACCOUNT_TYPE.equals(account.type) || SECOND_SIM_ACCOUNT_TYPE.equals(account.type)) {
                mAccounts.add(account);
            }
        }
    }

    /** The filter's accounts with the current account first. */
    private List<AccountWithDataSet> loadAccounts(AccountListFilter filter, AccountWithDataSet currentAccount) {
        List<AccountWithDataSet> accounts = new ArrayList<>(
                AccountTypeManager.getInstance(mContext).getAccounts(filter != AccountListFilter.ALL_ACCOUNTS));
        if (currentAccount != null && accounts.remove(currentAccount)) {
            accounts.add(0, currentAccount);
        }
        return accounts;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public AccountWithDataSet getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        AccountWithDataSet account = mAccounts.get(position);
        AccountType type = AccountTypeManager.getInstance(mContext).getAccountType(account.type, account.dataSet);
        ((TextView) view.findViewById(android.R.id.text1)).setText(type.getDisplayLabel(mContext));
        ((TextView) view.findViewById(android.R.id.text2)).setText(account.name);
        return view;
    }
}
