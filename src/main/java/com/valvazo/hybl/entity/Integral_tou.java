package com.valvazo.hybl.entity;

/**
 * A banner of the points shop: the same photopath/redirect/title as IndexPhoto.
 */
public class Integral_tou extends IndexPhoto {
}
