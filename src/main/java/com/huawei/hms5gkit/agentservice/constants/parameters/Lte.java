/*
 * Lists the query parameter strings for the LTE category. Each has the form "LTE.name" for a whole
 * item or group, or "LTE.group_field" for one field inside a group. For example, "LTE.measCell"
 * names the measured cell group and "LTE.measCell_rsrp" its rsrp field.
 */
package com.huawei.hms5gkit.agentservice.constants.parameters;

/**
 * The following different structures correspond to the query parameters
 * of the LTE type KIT
 *
 */
public class Lte {

    /**
     * Lte structure categories
     */
    public static final String LTE = "LTE";

    /**
     * The plain fields up to lteModeType have no group, so they use only the dot form.
     */
    public static final String LTE_MCC = "LTE.mcc";

    public static final String LTE_MNC = "LTE.mnc";

    public static final String LTE_TRACK_AREA_CODE = "LTE.trackAreaCode";

    public static final String LTE_BAND = "LTE.band";

    public static final String LTE_ARFCN = "LTE.arfcn";

    public static final String LTE_DLFREQ = "LTE.dlFreq";

    public static final String LTE_DL_BANDWIDTH = "LTE.dlBandWidth";

    public static final String LTE_PHYCELLID = "LTE.phyCellId";

    public static final String LTE_CELL_IDENTITY = "LTE.cellIdentity";

    public static final String LTE_MIMO = "LTE.mimo";

    public static final String LTE_LTE_MODE_TYPE = "LTE.lteModeType";

    /**
     * Group key for measured cells; the four constants after it pick its cellId, rsrp, rsrq and
     * sinr fields.
     */
    public static final String LTE_INTRA_EUTRA_CELL_MEAS_INFO = "LTE.measCell";

    public static final String LTE_INTRA_EUTRA_CELL_MEAS_INFO_CELLID = "LTE.measCell_cellId";

    public static final String LTE_INTRA_EUTRA_CELL_MEAS_INFO_RSRP = "LTE.measCell_rsrp";

    public static final String LTE_INTRA_EUTRA_CELL_MEAS_INFO_RSRQ = "LTE.measCell_rsrq";

    public static final String LTE_INTRA_EUTRA_CELL_MEAS_INFO_SINR = "LTE.measCell_sinr";

    /**
     * Group key for the scell entries; each constant below joins a field name to "scell" with an
     * underscore.
     */
    public static final String LTE_SCELL = "LTE.scell";

    public static final String LTE_SCELL_band = "LTE.scell_band";

    public static final String LTE_SCELL_arfcn = "LTE.scell_arfcn";

    public static final String LTE_SCELL_dlFreq = "LTE.scell_dlFreq";

    public static final String LTE_SCELL_dlBandWidth = "LTE.scell_dlBandWidth";

    public static final String LTE_SCELL_phyCellId = "LTE.scell_phyCellId";

    public static final String LTE_SCELL_rsrp = "LTE.scell_rsrp";

    public static final String LTE_SCELL_rsrq = "LTE.scell_rsrq";

    public static final String LTE_SCELL_sinr = "LTE.scell_sinr";

    public static final String LTE_SCELL_mimo = "LTE.scell_mimo";
}
