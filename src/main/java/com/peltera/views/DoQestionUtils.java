/*
 * Empty class that declares no fields or methods.
 */
package com.peltera.views;

public class DoQestionUtils {

}
