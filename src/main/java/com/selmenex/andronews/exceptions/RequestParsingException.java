/*
 * Checked exception with no fields, signalling a request that could not be parsed.
 */
package com.selmenex.andronews.exceptions;

public class RequestParsingException extends Exception {
}
