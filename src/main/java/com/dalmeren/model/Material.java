/*
 * Holds the properties of one material, parsed from a brace-delimited block token by token with
 * the reader owned by its MaterialList. parseMaterial dispatches on the first token of each line.
 * A *SUBMATERIAL line creates a child Material that recursively parses its own block from the same
 * reader. A line containing *MAP_ hands the reader to a MaterialMap, whose result is filed into
 * the maps array by its sub number. Because all these parsers share one reader, each nested parse
 * has to return after its closing brace before the parent can read its next line.
 */
package com.dalmeren.model;

import com.dalmeren.math.Vector4;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class Material {
    final MaterialList materialList;
    /**
     * Copied from *NUMSUBMTLS only; it does not size subMaterials, which grows by one for each
     * *SUBMATERIAL block actually read.
     */
    int subMaterialCount;

    public String materialName;
    public String materialClass;
    public Vector4 ambientColor;
    public Vector4 diffuseColor;
    public Vector4 specularColor;
    public float shine, shineStrength;
    public float transparency, wireSize;
    public String shading;
    public float xpFalloff, selfIllum;
    public String falloffType;
    public String xpType;
    public MaterialMap[] maps; // material maps indexed by their sub number

    /**
     * Stays null until the first *SUBMATERIAL line, so a material without children has null here
     * rather than an empty list.
     */
    public ArrayList subMaterials = null;
    int materialId;

    /**
     * Null for a top-level material created by MaterialList; the enclosing material for a
     * sub-material.
     */
    Material parentMaterial;

    /**
     * Returns null both for an index outside 0..maps.length-1 (0..11 as sized in the constructor)
     * and for a slot no map was assigned to; e.g. getMap(12) and getMap(-1) both give null.
     */
    final public MaterialMap getMap(int n) {
        if (n >= 0 && n < maps.length) {
            return maps[n];
        } else {
            return null;
        }
    }

    Material(MaterialList materialList, int matid, Material parent) {
        this.materialList = materialList;
        subMaterialCount = 0;
        // list of materialmaps
        maps = new MaterialMap[12];
        if (AseReader.logLevel >= 3) {
            final String message = "ctor() MATERIAL ID = " + matid;
        }
        materialId = matid;
        parentMaterial = parent;
    }

    final void parseMaterial() {
        while (true) {
            StringTokenizer line = materialList.reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();
            if (tok.equalsIgnoreCase("*NUMSUBMTLS")) {
                subMaterialCount = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*SUBMATERIAL")) {
                int submatid = TokenParser.nextInt(line);
                if (AseReader.logLevel >= 3) {
                    final String message = "newSubMaterial: " + submatid;
                }
                if (subMaterials == null) {
                    subMaterials = new ArrayList();
                }

                // The child parses its own block right away, ending at its closing brace, so this
                // loop continues with the line after the child's block.
                Material submat = new Material(materialList, submatid, this);
                subMaterials.add(submat);
                submat.materialId = submatid;
                submat.parseMaterial();
            } else if (tok.equalsIgnoreCase("*MATERIAL_NAME")) {
                materialName = TokenParser.nextQuotedString(line);
                if (AseReader.logLevel >= 3) {
                    final String message = "name >>>" + materialName + "<<<";
                }
            } else if (tok.equalsIgnoreCase("*MATERIAL_CLASS")) {
                materialClass = TokenParser.nextQuotedString(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_AMBIENT")) {
                ambientColor = TokenParser.nextVector4(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_DIFFUSE")) {
                diffuseColor = TokenParser.nextVector4(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_SPECULAR")) {
                specularColor = TokenParser.nextVector4(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_SHINE")) {
                shine = TokenParser.nextFloat(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_SHINESTRENGTH")) {
                shineStrength = TokenParser.nextFloat(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_TRANSPARENCY")) {
                transparency = TokenParser.nextFloat(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_WIRESIZE")) {
                wireSize = TokenParser.nextFloat(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_SHADING")) {
                shading = TokenParser.nextString(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_XP_FALLOFF")) {
                xpFalloff = TokenParser.nextFloat(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_SELFILLUM")) {
                selfIllum = TokenParser.nextFloat(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_FALLOFF")) {
                falloffType = TokenParser.nextString(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL_XP_TYPE")) {
                xpType = TokenParser.nextString(line);
            } else if (tok.contains("*MAP_")) {
                MaterialMap map = new MaterialMap(materialList, this);
                map.parseMap();
                // store the map if its subNumber is a valid slot
                if (map.subNumber >= 0 && map.subNumber < maps.length) {
                    // A map without *MAP_SUBNO keeps subNumber -1 and is dropped; subNumber 3 goes
                    // to maps[3], and a later map with the same number replaces the earlier one.
                    maps[map.subNumber] = map;
                    if (AseReader.logLevel >= 3) {
                        final String message = "assigned map " + map.subNumber;
                    }
                }
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "MATERIAL - UNKNOWN TOKEN: " + tok;
            }
        }
    }

}
