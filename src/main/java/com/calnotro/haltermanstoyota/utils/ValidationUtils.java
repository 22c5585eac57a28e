/*
 * Declares ValidationUtils, a class with no fields or methods.
 */
package com.calnotro.haltermanstoyota.utils;

public class ValidationUtils {
}
