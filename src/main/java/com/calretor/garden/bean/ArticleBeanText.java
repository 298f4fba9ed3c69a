/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.calretor.garden.bean;

public class ArticleBeanText {
}
