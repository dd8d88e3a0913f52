package com.lanvino.common.controller.phone;

/**
 * One group of DTMF digits dialled after a call is answered, and how many seconds to wait before
 * sending it ("123,,45" waits 2 s before "45").
 */
public class DialingPauseBean {

    private int time;
    private String dtmfDigits;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDtmfDigits() {
        return dtmfDigits;
    }

    public void setDtmfDigits(String dtmfDigits) {
        this.dtmfDigits = dtmfDigits;
    }
}
