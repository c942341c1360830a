/*
 * A BaseRequest subclass whose constructor only calls super().
 */
package com.easy.cool.next.home.screen;

public class SimpleRequest extends BaseRequest {

    public SimpleRequest(){
        super();
    }
}
