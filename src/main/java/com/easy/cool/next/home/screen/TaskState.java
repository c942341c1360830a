/*
 * Lifecycle shared by requests and sources; start acts only in INIT.
 */
package com.easy.cool.next.home.screen;

public enum TaskState {
	INIT,
	RUNNING,
	SUCCESS,
	FAILED,
	CANCELED,
}
