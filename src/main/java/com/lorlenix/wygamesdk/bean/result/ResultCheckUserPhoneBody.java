/*
 * An empty reply body type that declares no fields at all.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultCheckUserPhoneBody {
}
