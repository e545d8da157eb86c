package com.huawei.secure.android.common.xml;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Stand-in for the system extension com.huawei.secure.android.common.xml.XmlPullParserFactorySecurity of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class XmlPullParserFactorySecurity {
    private XmlPullParserFactorySecurity() {
    }

    /**
     * A pull parser factory that does not process document type declarations, so that no
     * external entity is read.
     */
    public static XmlPullParserFactory getInstance() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        return factory;
    }
}
