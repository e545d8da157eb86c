package com.huawei.caas.adapter;

/**
 * Base of the converters that turn the engine's data (S) into the form the RCS service expects
 * (D). CaasToRcsConverterFactory creates them by class and gives each the type it converts for.
 *
 * @param <S> the engine's data
 * @param <D> the RCS service's data
 */
public abstract class CaasToRcsConverter<S, D> {
    private String mType = "";

    /**
     * Converts the engine's data for the RCS service.
     *
     * @param src the engine's data, may be null
     * @return the RCS service's data
     */
    public abstract D convertToRcs(S src);

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
