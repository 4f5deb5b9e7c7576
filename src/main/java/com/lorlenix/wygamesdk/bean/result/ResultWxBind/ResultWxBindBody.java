/*
 * The reply type for the wx bind call, with only the shared reply fields.
 */
package com.lorlenix.wygamesdk.bean.result.ResultWxBind;

import com.lorlenix.wygamesdk.bean.result.ResultContent;

public class ResultWxBindBody extends ResultContent<Object> {
}
