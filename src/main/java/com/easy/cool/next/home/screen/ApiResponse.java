/*
 * Marker type for parsed server replies, which the dispatcher caches and hands to each requesting
 * API.
 */
package com.easy.cool.next.home.screen;

interface ApiResponse
{

}
