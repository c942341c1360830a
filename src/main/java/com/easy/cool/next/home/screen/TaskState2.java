/*
 * Lifecycle states shared by tasks and groups: not started, running, and three end states.
 */
package com.easy.cool.next.home.screen;

public enum TaskState2
{
    INIT, RUNNING, SUCCESS, FAILED, CANCELED
}
