/*
 * Enumerates request kinds; ordinals follow declaration order, CMD_UNKNOWN at zero.
 */
package com.sohu.sohudb;

public enum RequestType {
  CMD_UNKNOWN,
  CMD_GET,
  CMD_PUT,
  CMD_DEL,
  CMD_SYNC,
  CMD_QGET,
  CMD_GETSIZE,
  CMD_GETMETA
}
