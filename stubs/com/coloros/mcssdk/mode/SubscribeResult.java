package com.coloros.mcssdk.mode;

/** Stand-in for the OPPO push SDK's alias/tag subscription result (not served in any registry). */
public class SubscribeResult {
}
