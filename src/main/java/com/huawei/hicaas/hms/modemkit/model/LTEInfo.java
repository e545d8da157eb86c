/*
 * Mutable bean of LTE serving-cell values plus two nested lists, one of LTECellMeansInfo entries
 * and one of LTESCellInfo entries. Every scalar is an int with a plain getter and setter, no range
 * check, and a value of 0 until set. The two lists have getters but no setters, so the lists
 * created in the constructor are the only ones this object ever holds. Callers fill, add or
 * replace entries through the lists that the getters return.
 */
package com.huawei.hicaas.hms.modemkit.model;

import java.util.ArrayList;
import java.util.List;

public class LTEInfo {
    private int arfcn;
    private int band;
    private int cellIdentity;
    private int dlBandWidth;
    private int dlFreq;
    private int intraFreqCellNum;
    private int lteModeType;
    private int mcc;
    private List<LTECellMeansInfo> measCell;
    private int mimo;
    private int mnc;
    private int phyCellId;
    private List<LTESCellInfo> scell;
    /**
     * Kept apart from the scell list, and no code here keeps the two equal: a fresh object reports
     * a count of 0 while scell already has size 1.
     */
    private int scellNum;
    private int sib1ValidFlag;
    private int trackAreaCode;

    /**
     * Seeds each list with one default element, so a fresh object already has one measured cell
     * and one scell, all of whose fields are 0. A consumer that reads index 0 never meets an empty
     * list.
     */
    public LTEInfo() {
        this.measCell = new ArrayList<>();
        this.measCell.add(new LTECellMeansInfo());
        this.scell = new ArrayList<>();
        this.scell.add(new LTESCellInfo());
    }

    public int getArfcn() {
        return this.arfcn;
    }

    public int getBand() {
        return this.band;
    }

    public int getCellIdentity() {
        return this.cellIdentity;
    }

    public int getDlBandWidth() {
        return this.dlBandWidth;
    }

    public int getDlFreq() {
        return this.dlFreq;
    }

    public int getIntraFreqCellNum() {
        return this.intraFreqCellNum;
    }

    public int getLteModeType() {
        return this.lteModeType;
    }

    public int getMcc() {
        return this.mcc;
    }

    /**
     * Returns the internal list itself, so any addition or removal made through it changes this
     * object.
     */
    public List<LTECellMeansInfo> getMeasCell() {
        return this.measCell;
    }

    public int getMimo() {
        return this.mimo;
    }

    public int getMnc() {
        return this.mnc;
    }

    public int getPhyCellId() {
        return this.phyCellId;
    }

    /**
     * Returns the live scell list, seeded with one entry by the constructor; its size is not tied
     * to scellNum.
     */
    public List<LTESCellInfo> getScell() {
        return this.scell;
    }

    public int getScellNum() {
        return this.scellNum;
    }

    public int getSib1ValidFlag() {
        return this.sib1ValidFlag;
    }

    public int getTrackAreaCode() {
        return this.trackAreaCode;
    }

    public void setArfcn(int arfcn) {
        this.arfcn = arfcn;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public void setCellIdentity(int cellIdentity) {
        this.cellIdentity = cellIdentity;
    }

    public void setDlBandWidth(int dlBandWidth) {
        this.dlBandWidth = dlBandWidth;
    }

    public void setDlFreq(int dlFreq) {
        this.dlFreq = dlFreq;
    }

    public void setIntraFreqCellNum(int intraFreqCellNum) {
        this.intraFreqCellNum = intraFreqCellNum;
    }

    public void setLteModeType(int lteModeType) {
        this.lteModeType = lteModeType;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setMimo(int mimo) {
        this.mimo = mimo;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setPhyCellId(int phyCellId) {
        this.phyCellId = phyCellId;
    }

    public void setScellNum(int scellNum) {
        this.scellNum = scellNum;
    }

    public void setSib1ValidFlag(int sib1ValidFlag) {
        this.sib1ValidFlag = sib1ValidFlag;
    }

    public void setTrackAreaCode(int trackAreaCode) {
        this.trackAreaCode = trackAreaCode;
    }
}
