/*
 * Holds a public boolean flag and a text string, both set by the constructor.
 */
package com.ralvovo.model;

public class BooleanStringPair {
    public boolean flag;
    public String text;
    
    public BooleanStringPair(boolean _result, String _text){
    	this.flag = _result;
    	this.text = _text;
    }
}
