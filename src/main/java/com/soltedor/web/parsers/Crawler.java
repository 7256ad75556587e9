/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.soltedor.web.parsers;

public class Crawler {
}
