/*
 * Declares no members; its logging behaviour is inherited from BaseLogger.
 */
package com.easy.cool.next.home.screen;

public class Logger extends BaseLogger {
}
