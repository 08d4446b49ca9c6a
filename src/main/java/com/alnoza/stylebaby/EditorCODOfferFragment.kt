/*
 * Private bundle argument keys for total, coupon, payment option and caller.
 */
package com.alnoza.stylebaby

private const val ARG_TOTAL = "total"
private const val ARG_COUPON = "coupon"
private const val ARG_PAYMENTOPTION = "paymentOption"
private const val ARG_CALLER_TYPE = "callerType"
