/*
 * Stand-in for the stream client SDK's details of the last error: its id and the TLS and system
 * errors under it.
 */
package com.hik.CASClient;

public class LastDetailError {
    public int error_id;
    public int ssl_error;
    public int sys_error;
}
