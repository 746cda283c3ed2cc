/*
 * Checked exception that the unzip task throws when the archive is missing, or when an entry would
 * overwrite an existing file while overwriting is disabled. Its constructors pass message and
 * cause to Exception.
 */
package com.pingan.kdownload.zip;

/**
 * <p>
 * Signals that an File exception has occurred.
 * </p>
 *
 */
@SuppressWarnings("serial")
public class FileExistsException extends Exception {

    public FileExistsException() {
        super();
    }

    public FileExistsException(String detailMessage) {
        super(detailMessage);
    }

    public FileExistsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileExistsException(Throwable throwable) {
        super(throwable);
    }
}
