/*
 * Parses one material map block, reading lines from its MaterialList's reader until a closing
 * brace or the end of input, and keeps the map's name, class, bitmap path, amount, type and sub
 * number. The owning Material uses subNumber afterwards to place the map in its maps array.
 */
package com.dalmeren.model;

import java.util.StringTokenizer;

public final class MaterialMap {
    final MaterialList materialList;

    public String mapName;
    public String mapClass;
    public String bitmapPath;
    public float amount;
    public String mapType;
    public int subNumber;

    Material material;

    MaterialMap(MaterialList materialList, Material material) {
        this.materialList = materialList;
        // -1 marks a map without *MAP_SUBNO; Material keeps only maps whose number lies inside its
        // maps array, so such a map is not stored.
        subNumber = -1;
        // amount stays 0 when the block has no *MAP_AMOUNT line.
        amount = 0;
        this.material = material;
    }

    // parse a material map block
    final void parseMap() {
        while (true) {
            StringTokenizer st = materialList.reader.nextLineTokens();
            if (st == null) {
                break;
            }

            if (!st.hasMoreTokens()) {
                continue;
            }

            String tok = st.nextToken();
            if (tok.equalsIgnoreCase("*MAP_NAME")) {
                mapName = TokenParser.nextQuotedString(st);
                if (AseReader.logLevel >= 3) {
                    final String message = "map name >>>" + mapName + "<<<";
                }
            } else if (tok.equalsIgnoreCase("*MAP_CLASS")) {
                mapClass = TokenParser.nextQuotedString(st);
            } else if (tok.equalsIgnoreCase("*MAP_SUBNO")) {
                subNumber = TokenParser.nextInt(st);
            } else if (tok.equalsIgnoreCase("*MAP_AMOUNT")) {
                amount = TokenParser.nextFloat(st);
            } else if (tok.equalsIgnoreCase("*BITMAP")) {
                bitmapPath = TokenParser.nextQuotedString(st);
                if (AseReader.logLevel >= 3) {
                    final String message = "map path >>>" + bitmapPath + "<<<";
                }
            } else if (tok.equalsIgnoreCase("*MAP_TYPE")) {
                // Unlike the name, class and path, the type is read as a plain token rather than a
                // quoted string.
                mapType = TokenParser.nextString(st);
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "MATERIAL MAP - UNKNOWN TOKEN: " + tok;
            }
        }
    }

}
