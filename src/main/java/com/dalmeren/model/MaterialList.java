/*
 * Parses a material list block from the shared AseReader and keeps each top-level Material in file
 * order. Each *MATERIAL n line creates a Material with id n and no parent, which reads its own
 * block before this loop resumes.
 */
package com.dalmeren.model;

import java.util.ArrayList;
import java.util.StringTokenizer;

// *MATERIAL_LIST { ... }
public final class MaterialList {
    /**
     * Read from *MATERIAL_COUNT only; materials holds one entry per *MATERIAL block read, whatever
     * this value says.
     */
    int count;
    /**
     * list of the parsed materials
     */
    ArrayList materials = new ArrayList();
    AseReader reader;
    AseFile parent;

    MaterialList(AseReader reader, AseFile parent) {
        this.reader = reader;
        this.parent = parent;
    }

    final void parseMaterials() {
        while (true) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();

            if (tok.equalsIgnoreCase("*MATERIAL_COUNT")) {
                count = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MATERIAL")) {
                int matid = TokenParser.nextInt(line);
                Material mat = new Material(this, matid, null);
                materials.add(mat);
                mat.materialId = matid;
                mat.parseMaterial();
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else {
                final String message = "MATERIAL LIST - UNKNOWN TOKEN: " + tok;
            }
        }

    }
}
