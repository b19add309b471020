/*
 * Six skin types, SkinI to SkinVI, with Unknown last by ordinal.
 */
package com.privelor.solar.timer;

public enum SkinType {
    SkinI, SkinII, SkinIII, SkinIV, SkinV, SkinVI, Unknown
}
