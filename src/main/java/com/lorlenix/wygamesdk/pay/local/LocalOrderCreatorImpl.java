package com.lorlenix.wygamesdk.pay.local;

/**
 * The picker's creator: the order already exists on the server, so it has nothing to send.
 */
public class LocalOrderCreatorImpl implements LocalPayContract.LocalOrderCreator {
}
