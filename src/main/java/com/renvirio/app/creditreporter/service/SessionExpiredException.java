/*
 * Bare checked exception; callers can tell it apart only by its type.
 */
package com.renvirio.app.creditreporter.service;

public class SessionExpiredException extends Exception {
}
