/*
 * Empty Serializable base class whose serialVersionUID is fixed at 1.
 */
package com.lorvenor.beidou_android.base;

import java.io.Serializable;

public class BaseParam implements Serializable
{
	private static final long serialVersionUID = 1L;
}
