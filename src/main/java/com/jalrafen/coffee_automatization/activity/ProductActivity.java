package com.jalrafen.coffee_automatization.activity;

/**
 * Product page opened from the basket, the one-list menu, the categories page and product links.
 * ProductFragment needs a MainActivity host; MainActivity shows the product alone when it is
 * started with a product extra or link.
 */
public class ProductActivity extends MainActivity {
}
