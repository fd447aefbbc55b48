/*
 * Declares an empty public class with no fields or methods.
 */
package it.evbevel;

public class EntropyANN {
}
