package com.google.zxing.client.action;

/**
 * Base class for actions.
 * @hide
 */

public class Action {
}
