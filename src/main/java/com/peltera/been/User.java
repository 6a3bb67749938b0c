/*
 * Declares no fields or methods; instances carry no state.
 */
package com.peltera.been;

public class User {
}
