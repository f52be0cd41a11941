/*
 * Letters put before option labels by position, which covers at most seven options.
 */
package com.lorvilix.exam.adapter;

enum OptionLetter
{
  A,  B,  C,  D,  E,  F,  G;
}
