/*
 * A serializable description of a dialog. It holds a type code, the body text, labels for a first
 * and second button, and a confirm-function string paired with each button. Every field has a
 * plain getter and setter with no validation. A field left unset reads as null, or 0 for the type.
 */
package cn.solmevia.bean;

import java.io.Serializable;

public class JSDialogInfo implements Serializable {
    private int        type;
    private String     strText;
    private String     preButton;
    private String     nextButton;
    private String     preConfirmFunc;
    private String     nextConfirmFunc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStrText() {
        return strText;
    }

    public void setStrText(String strText) {
        this.strText = strText;
    }

    public String getPreButton() {
        return preButton;
    }

    public void setPreButton(String preButton) {
        this.preButton = preButton;
    }

    public String getNextButton() {
        return nextButton;
    }

    public void setNextButton(String nextButton) {
        this.nextButton = nextButton;
    }

    public String getPreConfirmFunc() {
        return preConfirmFunc;
    }

    public void setPreConfirmFunc(String preConfirmFunc) {
        this.preConfirmFunc = preConfirmFunc;
    }

    public String getNextConfirmFunc() {
        return nextConfirmFunc;
    }

    public void setNextConfirmFunc(String nextConfirmFunc) {
        this.nextConfirmFunc = nextConfirmFunc;
    }
}
