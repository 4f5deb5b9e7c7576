/*
 * A role-info reply that adds nothing to the shared reply fields.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo;

import com.lorlenix.wygamesdk.bean.result.ResultContent;

public class ResultSendRoleInfoBody extends ResultContent<Object> {
}
