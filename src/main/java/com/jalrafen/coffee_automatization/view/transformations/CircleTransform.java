package com.jalrafen.coffee_automatization.view.transformations;

/**
 * The same circle crop as util.transformation.CircleTransform.
 */
public class CircleTransform extends com.jalrafen.coffee_automatization.util.transformation.CircleTransform {
}
