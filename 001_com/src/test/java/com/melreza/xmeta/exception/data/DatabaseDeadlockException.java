package com.melreza.xmeta.exception.data;

/** A repository failure known to ExceptionHelper by this class name (test only). */
public class DatabaseDeadlockException extends Exception {
    public DatabaseDeadlockException(String message) {
        super(message);
    }
}
