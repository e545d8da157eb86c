package com.huawei.kit.tts.sdk.cloud.grs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to parse a group of countries (regions) configured in grs_configuration.json
 */
public class CountryOrAreaGroupBean {
    /**
     * The group's id, which the servings name
     */
    @SerializedName("id")
    private String mId = "";

    /**
     * The countries (regions) of the group
     */
    @SerializedName("countriesOrAreas")
    private List<String> mCountriesOrAreas = new ArrayList<>();

    public String getId() {
        return mId;
    }

    public List<String> getCountriesOrAreas() {
        return mCountriesOrAreas;
    }
}
