/*
 * Carries one printer request as four strings plus two boxed lengths that start at 1000 and 200.
 * Every field is public and also has a matching getter and setter, so both routes read and write
 * the same state, and nothing here checks or converts any value.
 */
package com.belratro.jiechuang.custom.pdaprinter;

public class PdaPrinterOne {
    public String vender;
    public String printDev;
    public String data;
    public String picUrl;
    /**
     * These defaults hold until the field is assigned (Gson sets it directly). The boxed Integer
     * lets callers store null, so readers must check before unboxing.
     */
    public Integer feedPaperSpace = 1000;
    public Integer unwindPaperLen = 200;

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPrintDev() {
        return printDev;
    }

    public void setPrintDev(String printDev) {
        this.printDev = printDev;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getFeedPaperSpace() {
        return feedPaperSpace;
    }

    public void setFeedPaperSpace(Integer feedPaperSpace) {
        this.feedPaperSpace = feedPaperSpace;
    }

    public Integer getUnwindPaperLen() {
        return unwindPaperLen;
    }

    /**
     * Accepts null as well; the 200 default is gone once any value is set, null included.
     */
    public void setUnwindPaperLen(Integer unwindPaperLen) {
        this.unwindPaperLen = unwindPaperLen;
    }
}
