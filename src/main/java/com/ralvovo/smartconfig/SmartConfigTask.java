package com.ralvovo.smartconfig;

/**
 * Base task class for smart config.
 */
public abstract class SmartConfigTask
{
}
