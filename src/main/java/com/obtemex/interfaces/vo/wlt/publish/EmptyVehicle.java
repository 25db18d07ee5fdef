/*
 * Serializable type with no fields, so instances carry no data.
 */
package com.obtemex.interfaces.vo.wlt.publish;

import java.io.Serializable;

public class EmptyVehicle implements Serializable {

}
