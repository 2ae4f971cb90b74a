/*
 * Holds one question row's id, number, text, answer and subject for the list and its search,
 * defaulting to 0 and empty strings.
 */
package com.norrano.airdrophunters;

public class EssayListModel {
    private int QID = 0;
    private int QNo= 0;
    private String QText = "";
    private String QAns = "";
    private String QSubject = "";

    public EssayListModel(){
        
    }
    /**
     * Arguments are id, number, text, answer and subject, in that order. EssayAdapter searches the
     * text and answer and shows the subject and id.
     */
    public EssayListModel(int _qid, int _qno, String _qtext, String _qAns,String _qSubject) {
        this.QID = _qid;
        this.QNo = _qno;
        this.QText = _qtext;
        this.QAns = _qAns;
        this.QSubject=_qSubject;
    }

    public String getQSubject() {
        return QSubject;
    }

    public void setQSubject(String QSubject) {
        this.QSubject = QSubject;
    }

    public void setQID(int QID) {
        this.QID = QID;
    }

    public int getQNo() {
        return QNo;
    }

    public void setQNo(int QNo) {
        this.QNo = QNo;
    }

    public void setQText(String QText) {
        this.QText = QText;
    }

    public void setQAns(String QAns) {
        this.QAns = QAns;
    }

    public int getQID() {
        return QID;
    }

    public String getQText() {
        return QText;
    }

    public String getQAns() {
        return QAns;
    }
}
