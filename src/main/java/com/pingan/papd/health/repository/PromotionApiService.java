/*
 * Declares an empty public class with no fields or methods.
 */
package com.pingan.papd.health.repository;

public class PromotionApiService {
}
