/*
 * Generic envelope pairing an error code and a message with a payload of type D; the accessors
 * read and write the errCode, msg and data fields directly.
 */
package com.dradetro.emoji.model;

public class Response<D> {

    private int errCode;

    private String msg;

    private D data;

    public int getErrorCode(){
        return errCode;
    }

    public void setErrorCode(int errorCode){
        errCode = errorCode;
    }

    public String getMessage(){
        return msg;
    }

    public void  setMessage(String message){
        msg = message;
    }

    public D getData(){
        return data;
    }

    public void setData(D data){
        this.data = data;
    }
}
