package com.easy.cool.next.home.screen;

/**
 * HTTP request methods of the backend connections.
 */
class Http
{
    enum Method
    {
        POST
    }
}
