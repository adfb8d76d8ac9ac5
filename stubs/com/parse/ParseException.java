// Replacement for the Parse SDK (see Parse.java): the checked error of a query or a file read.
package com.parse;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
