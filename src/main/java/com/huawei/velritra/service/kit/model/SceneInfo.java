package com.huawei.velritra.service.kit.model;

/**
 * Plain holder for a scenario's ID and name; no JSON annotations, so default bean naming applies
 * if it is serialized.
 */
public class SceneInfo {
    public String mScenarioId;

    public String mScenarioName;

    /**
     * Get scenario ID
     *
     * @return Scenario ID
     */
    public String getScenarioId() {
        return mScenarioId;
    }

    /**
     * Set scenario ID
     *
     * @param id Scenario ID
     */
    public void setScenarioId(final String id) {
        mScenarioId = id;
    }

    /**
     * Get scenario name
     *
     * @return Scenario name
     */
    public String getScenarioName() {
        return mScenarioName;
    }

    /**
     * Set scenario name
     *
     * @param scenarioName Scenario name
     */
    public void setScenarioName(final String scenarioName) {
        mScenarioName = scenarioName;
    }

}
