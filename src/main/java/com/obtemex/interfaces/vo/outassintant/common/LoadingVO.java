/*
 * Adds no fields to ResponseOjb, so it carries only the inherited error code and paging values.
 */
package com.obtemex.interfaces.vo.outassintant.common;

public class LoadingVO extends ResponseOjb {

}
