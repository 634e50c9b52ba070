/*
 * Builds and drives the flower wallpaper scene: it can regenerate the four flower scenes and the
 * shared extra scene from ASE raw resources and save them, and it opens either those saved files
 * or prepared raw scenes for the host renderer. After load, collectSceneNodes sorts flower-graph
 * nodes into lists by name prefix, and buildButterflies clones one butterfly from the extra graph
 * onto the HLP_A1 helper. updateIcons clones an icon model onto each HLP_L helper and keeps it in
 * step with the configured names, and animateButterflies sets the progress of the butterfly part
 * animations every frame. All of this works through state held by the host: its engine,
 * sceneGraph, extraGraph, renderer objects and settings.
 */
package com.tallevan.myflower;

import android.content.res.Resources;
import android.util.Log;

import com.dalmeren.model.AseFile;
import com.dalmeren.model.AseReader;
import com.dalmeren.model.CameraNode;
import com.dalmeren.model.Material;
import com.dalmeren.model.MaterialMap;
import com.dalmeren.model.MeshConverter;
import com.dalmeren.model.SceneObject;
import com.dalmeren.model.TmAnimation;
import com.dalmeren.math.BoundingSphere;
import com.dalmeren.math.Matrix;
import com.dalmeren.math.Vector3;
import com.app.render.ExtraInfo;
import com.app.render.NodeAnim;
import com.app.render.SceneGraph;
import com.app.render.SceneNode;
import com.renroza.Texture;
import com.telrezo.tools.MathUtils;
import com.telrezo.tools.StorageUtil;

import java.util.ArrayList;
import java.util.Objects;

// SceneBuilder: grafo, modelos, iconos y animaciones de mariposas/flores.
public final class SceneBuilder {
    // Respeta la bandera original: las escenas raw no se regeneran salvo que el flag se active.
    public static boolean useRawScenes = false;

    // Si está activo, las escenas se cargan desde los archivos generados en lugar de los recursos raw.
    public static boolean useAssetScenes = false;

    // Archivos de escena utilizados cuando se regeneran (solo activo con flags raw).
    public static final int[] flowerSceneRawIds = {
            R.raw.chrys09,
            R.raw.lily09,
            R.raw.tulip09,
            R.raw.rose09,
    };

    /**
     * Save and load names of the generated flower scenes, in the same order as flowerSceneRawIds
     * and sceneRawIds, so one scene index selects the matching entry in each array.
     */
    public static final String[] sceneAssetNames = {
            "sc01.mpe",
            "sc02.mpe",
            "sc03.mpe",
            "sc04.mpe",
    };
    /**
     * Prepared flower scenes opened when useAssetScenes is false; load indexes this array with the
     * flower index from AppConfig, so that index has to be 0 to 3.
     */
    public static final int[] sceneRawIds = {
            R.raw.sc01,
            R.raw.sc02,
            R.raw.sc03,
            R.raw.sc04,
    };

    // Desplazamientos usados al regenerar las escenas.
    public static final Vector3[] sceneOffsets = {
            new Vector3(18f, -100f, 200f),  // sc01.mpe
            new Vector3(18f, -100f, 31f),   // sc02.mpe
            new Vector3(18f, -100f, 31f),   // sc03.mpe
            new Vector3(18f, -100f, 31f),   // sc04.mpe
    };

    public static final String[] butterflyNames = {
            "Butterfly_01",
            "Butterfly_02",
            "Butterfly_03",
            "Butterfly_04",
            "Butterfly_05",
            "Butterfly_06",
            "Butterfly_07",
            "Butterfly_08",
            "Butterfly_09",
            "Butterfly_10",
    };

    /**
     * Eleven rows of five part names each; buildButterflies takes row clockStyle when clockType is
     * 0 and row 10, the Butterfly_00 set, otherwise. Within a row the order is body, left feeler,
     * left wing, right feeler, right wing, which is the index order animateButterflies relies on.
     */
    public static final String[][] butterflyPartNames = {
            // Butterfly_01
            {"Butterfly_01_Body",
                    "Butterfly_01_LeftFeeler",
                    "Butterfly_01_LeftWing",
                    "Butterfly_01_RightFeeler",
                    "Butterfly_01_RightWing",},
            // Butterfly_02
            {"Butterfly_02_Body",
                    "Butterfly_02_LeftFeeler",
                    "Butterfly_02_LeftWing",
                    "Butterfly_02_RightFeeler",
                    "Butterfly_02_RightWing",},
            // Butterfly_03
            {"Butterfly_03_Body",
                    "Butterfly_03_LeftFeeler",
                    "Butterfly_03_LeftWing",
                    "Butterfly_03_RightFeeler",
                    "Butterfly_03_RightWing",},
            // Butterfly_04
            {"Butterfly_04_Body",
                    "Butterfly_04_LeftFeeler",
                    "Butterfly_04_LeftWing",
                    "Butterfly_04_RightFeeler",
                    "Butterfly_04_RightWing",},
            // Butterfly_05
            {"Butterfly_05_Body",
                    "Butterfly_05_LeftFeeler",
                    "Butterfly_05_LeftWing",
                    "Butterfly_05_RightFeeler",
                    "Butterfly_05_RightWing",},
            // Butterfly_06
            {"Butterfly_06_Body",
                    "Butterfly_06_LeftFeeler",
                    "Butterfly_06_LeftWing",
                    "Butterfly_06_RightFeeler",
                    "Butterfly_06_RightWing",},
            // Butterfly_07
            {"Butterfly_07_Body",
                    "Butterfly_07_LeftFeeler",
                    "Butterfly_07_LeftWing",
                    "Butterfly_07_RightFeeler",
                    "Butterfly_07_RightWing",},
            // Butterfly_08
            {"Butterfly_08_Body",
                    "Butterfly_08_LeftFeeler",
                    "Butterfly_08_LeftWing",
                    "Butterfly_08_RightFeeler",
                    "Butterfly_08_RightWing",},
            // Butterfly_09
            {"Butterfly_09_Body",
                    "Butterfly_09_LeftFeeler",
                    "Butterfly_09_LeftWing",
                    "Butterfly_09_RightFeeler",
                    "Butterfly_09_RightWing",},
            // Butterfly_10
            {"Butterfly_10_Body",
                    "Butterfly_10_LeftFeeler",
                    "Butterfly_10_LeftWing",
                    "Butterfly_10_RightFeeler",
                    "Butterfly_10_RightWing",},
            // Butterfly_00
            {"Butterfly_00_Body",
                    "Butterfly_00_LeftFeeler",
                    "Butterfly_00_LeftWing",
                    "Butterfly_00_RightFeeler",
                    "Butterfly_00_RightWing",},
    };

    public static final String[] defaultButterflyName = {
            "Butterfly_00",
    };

    /**
     * The same two names are matched as literals in buildButterflies when deciding which cloned
     * parts get the generated wing texture.
     */
    public static final String[] butterflyWingNames
            = {
            "Butterfly_00_RightWing",
            "Butterfly_00_LeftWing",
    };

    /**
     * Sixteen icon helper names searched in the flower graph; iconNameCache has one entry per
     * name.
     */
    public static final String[] helperNames = {
            "HLP_L_A",
            "HLP_L_B",
            "HLP_L_C",
            "HLP_L_D",
            "HLP_L_E",
            "HLP_L_F",
            "HLP_L_G",
            "HLP_L_H",
            "HLP_L_I",
            "HLP_L_J",
            "HLP_L_K",
            "HLP_L_L",
            "HLP_L_M",
            "HLP_L_N",
            "HLP_L_O",
            "HLP_L_P",
    };

    /**
     * One row per slot layout, picked by host.lastFlowerIndex in updateIcons; each row lists every
     * number from 0 to 15 once, so with sixteen icon nodes each node lands in exactly one of
     * visibleIcons or hiddenIcons.
     */
    static final int[][] slotIndices = {
            {12, 4, 3, 11, 5, 1, 13, 14, 10, 2, 7, 0, 6, 15, 9, 8,},
            {4, 3, 12, 2, 5, 8, 10, 1, 11, 13, 7, 14, 6, 9, 15, 0,},
            {4, 12, 3, 1, 10, 11, 5, 14, 9, 6, 0, 8, 13, 7, 15, 2,},
            {4, 5, 3, 10, 8, 11, 13, 2, 0, 12, 14, 6, 9, 7, 1, 15,},
    };
    /**
     * Per-layout limit compared with the position in the slotIndices row; because the test is i <=
     * count, a count of 10 makes positions 0 to 10 visible, eleven icons, and a count of 5 makes
     * six visible.
     */
    static final int[] slotCounts = {
            10,
            10,
            10,
            5,
    };

    // Recursos usados para generar extra.mpe.
    int[] iconRawIds = {
            R.raw.ico01,
            R.raw.ico02,
            R.raw.btf00,
            R.raw.btf01,
            R.raw.btf02,
            R.raw.btf03,
            R.raw.btf04,
            R.raw.btf05,
            R.raw.btf06,
            R.raw.btf07,
            R.raw.btf08,
            R.raw.btf09,
            R.raw.btf10,
            R.raw.cl01,
            R.raw.cl02,
            R.raw.cl03,
            R.raw.cl04,
            R.raw.cl05,
            R.raw.cl06,
            R.raw.cl07,
            R.raw.cl08,
            R.raw.cl09,
            R.raw.cl10,
            R.raw.cl11,
            R.raw.cl12,
            R.raw.cl13,
            R.raw.cl14,
            R.raw.cl15,
            R.raw.digi01,
            R.raw.digi02,
            R.raw.digi03,
            R.raw.digi04,
    };

    /**
     * Renderer that owns the engine, both scene graphs, the settings-driven style values and the
     * post-process helpers used throughout.
     */
    SceneRenderer host;
    /**
     * Material of the BG node, set by collectSceneNodes and cleared by reset.
     */
    FlowerModel background;

    // Listas de nodos que se necesitan por la animacion.
    ArrayList flowerNodesA = new ArrayList();
    /**
     * Node lists filled from the ROW1 to ROW4 and ROW0 prefixes by collectSceneNodes; nothing in
     * this class empties them except reset.
     */
    ArrayList row1Nodes = new ArrayList();
    ArrayList row2Nodes = new ArrayList();
    ArrayList row3Nodes = new ArrayList();
    ArrayList row4Nodes = new ArrayList();
    ArrayList row0Nodes = new ArrayList();
    ArrayList bgNodes = new ArrayList();
    /**
     * Cloned butterfly parts in the order they were found in the part-name row; animateButterflies
     * treats index 0 as the body and indices 1 to 4 as feelers and wings.
     */
    ArrayList butterflyNodes = new ArrayList();
    public ArrayList loadedNodes = new ArrayList();
    public ArrayList iconNodes = new ArrayList();
    /**
     * Icon nodes reordered by the current slot layout; both lists are rebuilt from empty on each
     * updateIcons.
     */
    public ArrayList visibleIcons = new ArrayList();
    public ArrayList hiddenIcons = new ArrayList();
    /**
     * Holds HLP_A1 helpers; buildButterflies uses the first one, so collectSceneNodes must have
     * found at least one.
     */
    ArrayList btfHelpers = new ArrayList();
    /**
     * HLP_L helpers in helperNames order, minus any not found; filled by updateIcons only while
     * empty and cleared by resetIcons.
     */
    ArrayList icoHelpers = new ArrayList();

    SceneNode pendingNode = null;

    // Nombre del icono mostrado en cada posicion
    public String[] iconNameCache = new String[helperNames.length];

    // Animation state for the butterfly
    float flutterPhase = 0.0f;
    float flutterStep = 0.001f;
    float pulsePhase = 0.0f;
    float pulseStep = 0.00067f;
    float wingPhase = 0.0f;
    float wingStep = 0.00089f;
    /**
     * The two drift waves start at phases 4.0 and 1.5 so they begin out of step; every step field
     * is a phase increment per scaled millisecond.
     */
    float bobPhase = 4.0f;
    float bobStep = 0.0015f;
    float sinkPhase = 1.5f;
    float sinkStep = 0.0023f;
    float glowPhase = 0.0f;
    float glowStep = 0.0001f;
    float blinkPhase = 0.0f;


    // ---- Construccion del grafo de escena para las flores ----

    public SceneBuilder(SceneRenderer host) {
        this.host = host;
        // Fills iconNameCache with a five-character marker, so the first updateIcons sees every
        // empty slot as previously occupied and hides it or shows the overlay.
        resetIcons();
    }

    /**
     * Opens a prepared scene from a raw resource into a fresh graph bound to the host engine; the
     * log lines mark the start and end of the load.
     */
    private SceneGraph openRawScene(int resId) {
        SceneGraph scene = new SceneGraph(host.engine);
        SceneFileStore store = new SceneFileStore();
        Resources resources = host.engine.resources;

        Log.e("SceneLoader", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        store.initFileDir(store.fileName);
        store.load(scene, SceneFileStore.openRawStream(resources, resId));
        Log.e("SceneLoader", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        return scene;
    }

    /**
     * Same as openRawScene but reads the named file through the store's load stream, which is
     * where load saves the regenerated scenes.
     */
    private SceneGraph openLoadedScene(String name) {
        SceneGraph scene = new SceneGraph(host.engine);
        SceneFileStore store = new SceneFileStore();

        Log.e("SceneLoader", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        store.initFileDir(store.fileName);
        store.load(scene, store.openLoadStream(name));
        Log.e("SceneLoader", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        return scene;
    }

    /**
     * Turns one converted ASE mesh into a graph node with render data packed into ExtraInfo:
     * centerX holds the type code from the node name, centerY a bit set of coloring flags, centerZ
     * the index of the map-1 texture and radius the index of a separate map-5 texture. A node
     * without a material reference keeps 0 in the last three. The node's animation, if any, is set
     * looping and playing before the node is added to the scene.
     */
    private static void configureMesh(AseFile aseFile, SceneObject obj, SceneGraph scene, SceneNode node) {
        node.resetFlags();
        node.extraInfo = new ExtraInfo(Objects.requireNonNull(node));
        // Type code from typeCodeOf; the switch and the range test below both read it.
        node.extraInfo.centerX = typeCodeOf(node.name);
        node.extraInfo.centerY = 0;
        node.extraInfo.centerZ = 0;
        node.extraInfo.radius = 0;

        if (obj.materialRef >= 0) {
            Material material = aseFile.getMaterial(obj.materialRef);
            ExtraInfo extra = node.extraInfo;

            // Butterflies and clocks are transformed manually
            switch (node.extraInfo.centerX) {
                // Butterfly, Clock and dg_clock nodes set localTransform, which later adds bit 1
                // to the flag set.
                case 201:
                    node.localTransform = true;
                    break;
                case 300:
                case 301:
                    node.localTransform = true;
                    break;
                default:
                    break;
            }

            int colorId;
            if (material != null) {
                // Map slots 1, 6 and 5 are read; a missing slot simply leaves its part of the
                // flags unset.
                MaterialMap map1 = material.getMap(1);
                MaterialMap map2 = material.getMap(6);
                MaterialMap map3 = material.getMap(5);
                String texName;
                if (map1 != null) {
                    texName = StorageUtil.getNameFromPath(map1.bitmapPath);
                    node.extraInfo.centerZ = FlowerModel.indexOfTexture(texName);
                } else {
                    // -1 marks no base texture; texName is then null, so the map-5 comparison
                    // below always takes the second branch.
                    node.extraInfo.centerZ = -1;
                    texName = null;
                }
                if (map2 != null) {
                    // Value 2 is recorded together with alphaBlended set on the node.
                    colorId = 2;
                    node.alphaBlended = true;
                } else {
                    colorId = 0;
                }
                // -1 stays in radius unless map 5 names a texture different from the base one.
                node.extraInfo.radius = -1;
                if (map3 != null) {
                    String colorName2 = StorageUtil.getNameFromPath(map3.bitmapPath);
                    String message;
                    // The same file as the base texture sets 0x100 and needs no second index; a
                    // different file sets 0x200 and stores its texture index in radius.
                    if (colorName2.equals(texName)) {
                        colorId |= 0x100;
                        message = "COLORING 1: " + colorName2;
                    } else {
                        node.extraInfo.radius = FlowerModel.indexOfTexture(colorName2);
                        colorId |= 0x200;
                        message = "COLORING 2: " + colorName2;
                    }
                }
            } else {
                colorId = 0;
            }

            // Flowers, rows and butterflies
            if ((node.extraInfo.centerX >= 101 && node.extraInfo.centerX <= 190)
                    || node.extraInfo.centerX == 201) {
                // 1024 marks type codes 101 to 190, which covers FLW_A to FLW_D and ROW0 to ROW4,
                // and the butterfly code 201.
                colorId = (colorId | 1024);
            }

            // Example: a Butterfly part with maps 1 and 6, and map 5 naming the same file as map
            // 1, gives 2 | 0x100 = 0x102, then | 1024 = 0x502, then | 1 for localTransform =
            // 0x503.
            extra.centerY = node.localTransform ? (colorId | 1) : colorId;
        }


        NodeAnim attachment = node.getAttachment();
        if (attachment != null) {
            // Converts the keyframes to matrices and sets the animation to play with loops -1, so
            // it runs without end.
            attachment.convertToMats();
            attachment.wrapMode = 0;
            attachment.loops = -1;
            attachment.playing = true;
        }

        scene.addNode(node);
    }

    /**
     * Only hands the node to the flower renderer's style step; registerNode does the same.
     */
    private void addNode(SceneNode node) {
        host.flowerRenderer.applyStyle(node);
    }

    // Registra los nodos de la escena y aplica la animacion de camara si existe.
    private void collectNodes(SceneGraph scene) {
        // Opaque nodes are styled first, then alpha nodes.
        for (int i = 0; i < scene.opaqueNodes.size(); i++) {
            addNode((SceneNode) scene.opaqueNodes.get(i));
        }

        for (int i = 0; i < scene.alphaNodes.size(); i++) {
            addNode((SceneNode) scene.alphaNodes.get(i));
        }

        // Setup camera animation
        SceneNode camNode = scene.findNode("Camera01");
        // Camera01 is the node that load builds from CAMERA_FINAL. Without it flowerScene keeps
        // its current mode and animation.
        if (camNode != null) {
            // Switches the flower scene body transform to mode 1 and passes it the camera node's
            // animation as event target.
            host.flowerScene.bodyTransform.mode = 1;
            host.flowerScene.setEventTarget(camNode.getAttachment());
        }
        // Assigned whether or not a camera node exists, so the graph always uses the flower scene
        // body transform as its camera.
        scene.camera = host.flowerScene.bodyTransform;
    }

    private static void touchList(ArrayList nodes) {
        for (int i = 0; i < nodes.size(); i++) {
        }
    }

    /**
     * Maps a node name to a numeric type by prefix, testing in the order shown and returning the
     * first match; null or an unmatched name gives -1. Order matters: HLP_A1 is tested before
     * HLP_L, and BG matches any name starting with those two letters, e.g. "BG" gives 1 and
     * "HLP_L_C" gives 1100.
     */
    private static int typeCodeOf(String name) {
        int typeCode = -1;
        if (name != null) {
            if (name.startsWith("BG")) {
                typeCode = 1;
            } else if (name.startsWith("FLW_A")) {
                typeCode = 101;
            } else if (name.startsWith("FLW_B")) {
                typeCode = 102;
            } else if (name.startsWith("FLW_C")) {
                typeCode = 103;
            } else if (name.startsWith("FLW_D")) {
                typeCode = 104;
            } else if (name.startsWith("ROW0")) {
                // ROW0 gets 190, the top of the 101 to 190 range that configureMesh flags with
                // 1024.
                typeCode = 190;
            } else if (name.startsWith("ROW1")) {
                typeCode = 110;
            } else if (name.startsWith("ROW2")) {
                typeCode = 120;
            } else if (name.startsWith("ROW3")) {
                typeCode = 130;
            } else if (name.startsWith("ROW4")) {
                typeCode = 140;
            } else if (name.startsWith("HLP_A1")) {
                typeCode = 1001;
            } else if (name.startsWith("HLP_L")) {
                typeCode = 1100;
            } else if (name.startsWith("Butterfly")) {
                typeCode = 201;
            } else if (name.startsWith("Clock")) {
                typeCode = 300;
            } else if (name.startsWith("dg_clock")) {
                typeCode = 301;
            } else if (name.startsWith("launcherModel")) {
                typeCode = 401;
            }
        }
        return typeCode;
    }

    private void registerNode(SceneNode node) {
        host.flowerRenderer.applyStyle(node);
    }

    /**
     * Sets localTransform on every node of the given graph, opaque and alpha, and styles each one;
     * load applies it to the extra graph.
     */
    private void markAllVisible(SceneGraph scene) {
        for (int i = 0; i < scene.opaqueNodes.size(); i++) {
            SceneNode node = (SceneNode) scene.opaqueNodes.get(i);
            node.localTransform = true;
            registerNode(node);
        }

        for (int i = 0; i < scene.alphaNodes.size(); i++) {
            SceneNode node = (SceneNode) scene.alphaNodes.get(i);
            node.localTransform = true;
            registerNode(node);
        }
    }

    /**
     * Makes a separate node from source: transform data, mesh, bounding sphere and animation are
     * copied, and a new FlowerModel is created, so later changes to a clone's primaryBuffer leave
     * the source material alone. The source material must be a FlowerModel. A null source yields
     * an empty node.
     */
    private SceneNode cloneNode(SceneNode source) {
        SceneNode clone = new SceneNode();
        if (source == null) {
            return clone;
        }

        clone.copyFrom(source);
        clone.copyMeshFrom(source);
        clone.copyBoundingSphereFrom(source);
        clone.copyAttachmentFrom(source);

        FlowerModel material = new FlowerModel(host.engine);
        // Each clone's material gets the flower renderer as its animation state.
        material.animationState = host.flowerRenderer;
        material.copyFrom((FlowerModel) source.getMaterial());
        clone.setMaterial(material);

        return clone;
    }

    /**
     * All icon, butterfly, clock and digit models are merged into one graph saved as extra.mpe,
     * which load opens as extraGraph. Helpers and cameras are not read here.
     */
    private void buildIconScene() {
        // Build every icon and store it.
        SceneGraph scene = new SceneGraph(host.engine);

        // Every resource is parsed from the MpeData/ase location and all its geometry objects are
        // added to the one graph in resource order; a mesh that fails to convert is logged and
        // skipped.
        if (iconRawIds.length > 0) {
            for (int i = 0; i < iconRawIds.length; i++) {
                int resId = iconRawIds[i];
                AseReader reader = new AseReader(resId);
                reader.setFileName("MpeData/ase");
                reader.setResources(host.engine.resources);
                AseFile aseFile = reader.parse();
                MeshConverter converter = new MeshConverter(aseFile);
                int objCount = aseFile.getGeomObjectCount();
                Log.e("SceneBuilder", "aseFile.getGObjectsCount() = " + objCount);
                if (objCount > 0) {
                    for (int j = 0; j < objCount; j++) {
                        SceneObject obj = aseFile.getGeomObject(j);
                        SceneNode node = converter.convertGeomObject(obj);
                        if (node != null) {
                            configureMesh(aseFile, obj, scene, node);
                        } else {
                            Log.e("SceneBuilder", "skipped mesh...");
                        }
                    }
                }
            }
        }

        // Nodes are updated and sorted around the fixed point (100, 0, -100) before the graph is
        // written to extra.mpe.
        scene.updateNodes();
        scene.updateAndSort(100f, 0f, -100f);
        scene.sortMeshIndices(new Vector3(100f, 0f, -100f));
        SceneFileStore store = new SceneFileStore(); // extra.mpe
        store.save(scene, "extra.mpe");
    }

    /**
     * Optionally regenerates all scene files, then selects the flower scene from AppConfig, opens
     * it and the extra graph from either saved files or raw resources, and registers their nodes.
     * Regeneration saves under sceneAssetNames; reading those saved files needs useAssetScenes as
     * well.
     */
    public final void load() {
        if (useRawScenes) {
            // Index i links four parallel arrays: raw source, save name, offset and, later, the
            // load-time raw id.
            for (int i = 0; i < flowerSceneRawIds.length; i++) {
                int resId = flowerSceneRawIds[i];
                String saveLocation = sceneAssetNames[i];
                Vector3 translate = sceneOffsets[i];

                // Build every scene and store it.
                SceneNode node;
                SceneGraph scene = new SceneGraph(host.engine);
                AseReader reader = new AseReader(resId);
                reader.setFileName("MpeData/ase");
                reader.setResources(host.engine.resources);
                AseFile aseFile = reader.parse();
                MeshConverter converter = new MeshConverter(aseFile);
                // Convert every mesh in the ASE-file.
                int objCount = aseFile.getGeomObjectCount();
                Log.e("SceneBuilder", "aseFile.getGObjectsCount() = " + objCount);
                if (objCount > 0) {
                    for (int j = 0; j < objCount; j++) {
                        SceneObject obj = aseFile.getGeomObject(j);
                        node = converter.convertGeomObject(obj);
                        if (node != null) {
                            configureMesh(aseFile, obj, scene, node);
                        } else {
                            Log.e("SceneBuilder", "skipped mesh...");
                        }
                    }
                }

                // Parse Helper objects
                int helperCount = aseFile.getHelperCount();
                // Helpers become plain nodes carrying only a type code in centerX, with
                // localTransform set; these include the HLP_A1 and HLP_L nodes that
                // collectSceneNodes and updateIcons look up.
                if (helperCount > 0) {
                    for (int j = 0; j < helperCount; j++) {
                        node = MeshConverter.convertHelper(aseFile.getHelperObject(j));
                        if (node != null) {
                            node.localTransform = true;
                            node.resetFlags();
                            node.extraInfo = new ExtraInfo(Objects.requireNonNull(node));
                            node.extraInfo.centerX = typeCodeOf(node.name);
                            scene.addNode(node);
                        }
                    }
                }

                // Only a camera named CAMERA_FINAL is kept, stored as hidden node Camera01 holding
                // its keyframes converted to matrices; collectNodes looks for that name.
                CameraNode camera = aseFile.findCameraNode("CAMERA_FINAL");
                if (camera != null) {
                    SceneNode camNode = new SceneNode();
                    camNode.setName("Camera01");
                    TmAnimation tmAnim = camera.tmAnimation;
                    NodeAnim attachment = new NodeAnim();
                    attachment.fromKeyframes(tmAnim);
                    attachment.convertToMats();
                    camNode.setAttachment(attachment);
                    camNode.setVisible(false);
                    camNode.resetFlags();
                    scene.addNode(camNode);
                }

                scene.updateNodes();
                // The update point is fixed at (18, -100, 31) for every scene, while mesh sorting
                // uses the per-scene offset, e.g. (18, -100, 200) for sc01.mpe.
                scene.updateAndSort(18.0f, -100.0f, 31.0f);
                scene.sortMeshIndices(translate);
                scene.dumpNodes();
                SceneFileStore store = new SceneFileStore();
                store.save(scene, saveLocation);
            }

            buildIconScene();
        }

        // The flower index selects the preset, the scene file and the raw id, so it must fall
        // within the four entries.
        int sceneId = AppConfig.getFlowerIndex();
        // Loads the preset for this flower with its stored presetCol entry before any graph is
        // opened.
        AppConfig.getSettings().loadPreset(sceneId, AppConfig.getSettings().presetCol[sceneId], false);

        if (useAssetScenes) {
            host.sceneGraph = openLoadedScene(sceneAssetNames[sceneId]);
            host.extraGraph = openLoadedScene("extra.mpe");
        } else {
            host.sceneGraph = openRawScene(sceneRawIds[sceneId]);
            host.extraGraph = openRawScene(R.raw.extra);
        }

        // sceneGraph is the selected flower scene; extraGraph is the shared extra scene.
        collectNodes(host.sceneGraph);
        // The extra graph is not searched for a camera; its nodes only get localTransform and
        // styling.
        markAllVisible(host.extraGraph);
    }

    /**
     * Empties every node list and drops the background and pending node; iconNameCache is left as
     * it is, and only resetIcons refills it.
     */
    public final void reset() {
        flowerNodesA.clear();
        row1Nodes.clear();
        row2Nodes.clear();
        row3Nodes.clear();
        row4Nodes.clear();
        row0Nodes.clear();
        bgNodes.clear();
        butterflyNodes.clear();
        loadedNodes.clear();
        iconNodes.clear();
        visibleIcons.clear();
        hiddenIcons.clear();
        btfHelpers.clear();
        icoHelpers.clear();
        pendingNode = null;
        background = null;
    }

    /**
     * Reads the flower graph opened by load: the BG node becomes the background, FLW_A to FLW_D
     * nodes go into one list, ROW0 to ROW4 into their own lists and HLP_A1 into btfHelpers. The
     * icoHelpers size logged here is whatever updateIcons has filled so far.
     */
    final void collectSceneNodes() {
        // Find batches, textures and animation-nodes
        SceneNode bgNode = host.sceneGraph.findNode("BG");
        if (bgNode != null) {
            bgNodes.add(bgNode);
            background = (FlowerModel) bgNode.getMaterial();
            float[] baseColor = background.baseColor;
            // Sets the first two base color channels to 3.6 and switches the background texture to
            // clamp wrapping, changing the node's material in place.
            background.baseColor[1] = 3.6f;
            baseColor[0] = 3.6f;
            background.primaryBuffer.setClampWrap();
        }
        host.sceneGraph.collectByPrefix(flowerNodesA, "FLW_A");
        host.sceneGraph.collectByPrefix(flowerNodesA, "FLW_B");
        host.sceneGraph.collectByPrefix(flowerNodesA, "FLW_C");
        host.sceneGraph.collectByPrefix(flowerNodesA, "FLW_D");
        host.sceneGraph.collectByPrefix(row1Nodes, "ROW1");
        host.sceneGraph.collectByPrefix(row2Nodes, "ROW2");
        host.sceneGraph.collectByPrefix(row3Nodes, "ROW3");
        host.sceneGraph.collectByPrefix(row4Nodes, "ROW4");
        host.sceneGraph.collectByPrefix(row0Nodes, "ROW0");
        // buildButterflies reads the first node of this list.
        host.sceneGraph.collectByPrefix(btfHelpers, "HLP_A1");

        Log.e("SceneBuilder", "LIST SIZE snList0 = " + flowerNodesA.size());
        Log.e("SceneBuilder", "LIST SIZE snList1 = " + row1Nodes.size());
        Log.e("SceneBuilder", "LIST SIZE snList2 = " + row2Nodes.size());
        Log.e("SceneBuilder", "LIST SIZE snList3 = " + row3Nodes.size());
        Log.e("SceneBuilder", "LIST SIZE snBtfHelpers = " + btfHelpers.size());
        Log.e("SceneBuilder", "LIST SIZE snIcoHelpers = " + icoHelpers.size());

        touchList(flowerNodesA);
        touchList(row1Nodes);
        touchList(row2Nodes);
        touchList(row3Nodes);
    }

    // Clona las partes de la mariposa de la escena extra y las coloca en la posicion del helper HLP_A1.
    final void buildButterflies() {
        FlowerModel flowerModel;
        // clockType 0 takes the style-specific part row and one texture from postProcess applied
        // to the first part found; any other type takes the Butterfly_00 row and a generated wing
        // texture.
        if (host.clockType == 0) {
            ArrayList nodes = new ArrayList();
            // extract the 5 parts of the butterfly
            String[] parts = butterflyPartNames[host.clockStyle];
            // Missing parts are skipped, so the list can be shorter than five and later indices
            // shift.
            for (int i = 0; i < parts.length; i++) {
                SceneNode node = host.extraGraph.findNode(parts[i]);
                if (node != null) {
                    nodes.add(node);
                }
            }
            // Needs at least one part found; nodes.get(0) throws on an empty list.
            Texture texture = host.postProcess.applyEffect((SceneNode) nodes.get(0));

            // Clone the parts, all of them get the texture
            butterflyNodes.clear();
            for (int i = 0; i < nodes.size(); i++) {
                SceneNode clone = cloneNode((SceneNode) nodes.get(i));
                flowerModel = (FlowerModel) clone.getMaterial();
                // Every cloned part, body and feelers included, shares this one texture.
                flowerModel.primaryBuffer = texture;
                butterflyNodes.add(clone);
            }
        } else {
            ArrayList nodes = new ArrayList();
            // extract the 5 parts of the default butterfly
            String[] parts = butterflyPartNames[10];
            for (int i = 0; i < parts.length; i++) {
                SceneNode node = host.extraGraph.findNode(parts[i]);
                if (node != null) {
                    nodes.add(node);
                }
            }
            // The wing texture is built from clockStyle and the settings countX value.
            Texture texture = host.postProcess.createWingTexture(host.clockStyle, AppConfig.getSettings().countX);
            butterflyNodes.clear();

            for (int i = 0; i < nodes.size(); i++) {
                SceneNode clone = cloneNode((SceneNode) nodes.get(i));
                // Only the wings get assigned the new butterfly texture.
                boolean isWing = "Butterfly_00_RightWing".equals(clone.name) || "Butterfly_00_LeftWing".equals(clone.name);

                if (isWing) {
                    flowerModel = (FlowerModel) clone.getMaterial();
                    flowerModel.primaryBuffer = texture;
                }
                butterflyNodes.add(clone);
            }
        }
        // Needs collectSceneNodes to have found an HLP_A1 helper, otherwise get(0) throws.
        SceneNode helperNode = (SceneNode) btfHelpers.get(0);
        // extract the helper transform to our butterfly group...
        Matrix happyMat = new Matrix(helperNode.worldMatrix);
        Matrix finalMat = new Matrix();


        // scale based on setting
        int index = MathUtils.clampInt(host.clockColor, 0, 2);
        // clockColor is clamped to 0..2 and picks the scale, e.g. 5 gives index 2 and scale 0.75.
        float[] valList = {1.22f, 1.0f, 0.75f};
        float scale = valList[index];
        // Scales only the upper-left 3x3 block, the rotation and scale part, so the helper's
        // translation is kept.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                happyMat.values[i * 4 + j] = happyMat.values[i * 4 + j] * scale;
            }
        }

        // now apply that transform to every part
        if (!butterflyNodes.isEmpty()) {
            for (int i = 0; i < butterflyNodes.size(); i++) {
                SceneNode node = (SceneNode) butterflyNodes.get(i);
                // Each part loses its own rotation, then its world matrix is combined with the
                // scaled helper matrix; world and local matrices both take the result so the part
                // sits on the helper.
                node.worldMatrix.resetRotation();
                Matrix.multiply(finalMat.values, node.worldMatrix.values, happyMat.values);
                node.worldMatrix.set(finalMat.values);
                node.localMatrix.set(node.worldMatrix.values);
                NodeAnim current = node.getAttachment();
                if (current != null) {
                    current.wrapMode = 1;
                    current.loops = -1;
                    current.transform(happyMat);
                    // The animation is transformed by the same helper matrix and left stopped,
                    // because animateButterflies sets its progress directly each frame.
                    current.playing = false;
                    current.speed = 0.1f;
                }
                node.flags = 0xFFFFFFFF;
            }
        }
    }

    /**
     * Advances seven phase values by elapsed scaled time and turns them into progress values
     * between 0 and 1 for the wing and feeler animations; it does nothing until buildButterflies
     * has filled butterflyNodes.
     */
    final void animateButterflies() {
        if (!butterflyNodes.isEmpty()) {
            // Every phase advances by step * scaledMs, so the motion speed follows elapsed time
            // rather than frame count.
            float delta = host.engine.scaledMs;

            // Two slow waves drive the drift speed
            bobPhase += bobStep * delta;
            sinkPhase += sinkStep * delta;
            // The drift magnitude below is 0.0031·s1² − 0.001 + 0.0047·s2², so it reaches at most
            // 0.0068 and is clamped at 0 where it would dip to −0.001; at 0 the flap phase stops
            // advancing and the wings hold still.
            float currentFlick = (float) Math.sin(bobPhase);
            float secondarySway = (float) Math.sin(sinkPhase);

            // --- Allow only non-negative motion (rectified wave) ---
            float driftMag = Math.max(0.0f, currentFlick * (0.0031f * currentFlick) + -0.001f
                    + secondarySway * (0.0047f * secondarySway));

            // --- Amplitude of the wing flap ---
            pulsePhase += pulseStep * delta;
            float flutterBase = (float) Math.sin(pulsePhase);
            // sin² keeps this between 0.05 and 0.5: 0.5 when the wave crosses zero, 0.05 at its
            // peaks.
            float flutterFactor = 0.5f - flutterBase * (0.45f * flutterBase);

            // --- Center of the wing flap, kept so that the flap stays within [0, 1] ---
            wingPhase += wingStep * delta;
            float wingWave = (float) Math.sin(wingPhase) * 0.5f + 0.5f;
            // Limiting wingWave to [flutterFactor, 1 − flutterFactor] keeps wingWave ±
            // flutterFactor within [0, 1]; e.g. flutterFactor 0.3 and a wave of 0.9 gives 0.7, so
            // the flap spans 0.4 to 1.0.
            if (wingWave + flutterFactor > 1.0f) {
                wingWave = 1.0f - flutterFactor;
            } else if (wingWave < flutterFactor) {
                wingWave = flutterFactor;
            }

            // The flap phase advances by driftMag per scaled millisecond rather than by a fixed
            // step, so the flap rate follows the drift waves.
            flutterPhase = driftMag * delta + flutterPhase;
            float auxFlutter = wingWave + flutterFactor * (float) Math.sin(flutterPhase);

            // --- Feeler motion ---
            glowPhase += glowStep * delta;
            float weakBase = (float) Math.sin(glowPhase);
            // The feeler beat rate varies between 0.0007 and 0.0017 phase per scaled millisecond.
            float strengthModulation = 0.0012f + 0.0005f * weakBase;

            blinkPhase = strengthModulation * delta + blinkPhase;
            float beatSignal = (float) Math.sin(blinkPhase);
            // tremor ranges 0.4 to 1.0, so wingStrength = 0.5 + 0.5·tremor·beat stays within 0 to
            // 1; e.g. tremor 0.4 gives 0.3 to 0.7.
            float tremor = weakBase * 0.3f + 0.7f;
            float wingStrength = 0.5f + tremor * 0.5f * beatSignal;

            // Wings (2, 4) and feelers (1, 3) get their progress; the body (0) stays still
            for (int i = 1; i < butterflyNodes.size(); i++) {
                NodeAnim anim = null;
                // Index 0 is skipped; indices match the part-name order body, left feeler, left
                // wing, right feeler, right wing only when all five parts were found.
                if (butterflyNodes.get(i) != null) {
                    SceneNode node = (SceneNode) butterflyNodes.get(i);
                    anim = node.getAttachment();
                }

                if (anim != null) {
                    // auxFlutter goes to indices 2 and 4 and wingStrength to indices 1 and 3.
                    if (i == 2 || i == 4) {
                        anim.progress = auxFlutter;
                    } else if (i == 1 || i == 3) {
                        anim.progress = wingStrength;
                    }
                }
            }
        }
    }

    /**
     * Empties the icon helper and icon lists and refills iconNameCache with the marker; the next
     * updateIcons then finds the helpers and clones the icons again.
     */
    public final void resetIcons() {
        // Clear all icons before setup.
        icoHelpers.clear();
        iconNodes.clear();
        visibleIcons.clear();
        hiddenIcons.clear();
        for (int i = 0; i < iconNameCache.length; i++) {
            // Any value of three or more characters counts as a previous item, so this marker
            // makes an empty slot take the clearing path once, and a configured name that differs
            // from it is always applied.
            iconNameCache[i] = "xxxxx";
        }
    }

    /**
     * Syncs the icon nodes on the HLP_L helpers with the names in the settings, then splits the
     * icons into visibleIcons and hiddenIcons by the current slot layout. Helpers and icon clones
     * are built only while their lists are empty, so after the first call only each slot's
     * material, visibility and animation state change.
     */
    final void updateIcons() {
        Log.e("SceneBuilder", "initIcons() >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        float[] ma;
        // Strip mode applies when the host sceneId is 27: new icons appear at once and emptied
        // slots show the overlay material instead of being hidden.
        boolean onStrip = (host.sceneId == 27);
        // Missing helper names are skipped, so list position i, which also indexes the settings
        // names and iconNameCache, is the i-th helper found, not necessarily helperNames[i].
        if (this.icoHelpers.isEmpty()) {
            for (int i = 0; i < helperNames.length; i++) {
                SceneNode node = host.sceneGraph.findNode(helperNames[i]);
                if (node != null) {
                    this.icoHelpers.add(node);
                    // keep only the uniform scale in the rotation part
                    ma = node.worldMatrix.values;
                    // The helper's world matrix is edited in place: its 3x3 block becomes a
                    // diagonal of the first element, dropping rotation and any non-uniform scale,
                    // e.g. ma[0] = 0.8 gives 0.8 on all three axes with translation untouched.
                    float scale = ma[0];
                    for (int k = 0; k < 3; k++) {
                        for (int l = 0; l < 3; l++) {
                            ma[k * 4 + l] = 0.f;
                            if (k == l) {
                                ma[k * 4 + l] = scale;
                            }
                        }
                    }
                }
            }
        }

        // The icon model that is cloned for every helper
        SceneNode deh = host.extraGraph.findNode("launcherModel001");
        // One clone of launcherModel001 per helper, in helper order, so iconNodes.get(i) belongs
        // to icoHelpers.get(i).
        if (iconNodes.isEmpty()) {
            for (int i = 0; i < this.icoHelpers.size(); i++) {
                Matrix happyMat = new Matrix(((SceneNode) this.icoHelpers.get(i)).worldMatrix);
                SceneNode clone = cloneNode(deh);
                // The clone's mesh is shifted by (-1.5, 0, 1.5) before the node is placed at the
                // helper transform.
                clone.getMesh().translate(-1.5f, 0.f, 1.5f);
                clone.localTransform = true;
                clone.worldMatrix.set(happyMat.values);
                clone.localMatrix.set(clone.worldMatrix.values);
                clone.name = ((SceneNode) this.icoHelpers.get(i)).name;
                NodeAnim current = clone.getAttachment();
                if (current != null) {
                    current.wrapMode = 2;
                    current.loops = -1;
                    current.transform(happyMat);
                    // Zeroes the diagonal of the first animation matrix; since the helper matrices
                    // were made diagonal above, that frame has no size, and the icon grows from it
                    // toward full size.
                    current.mats[0].values[0] = 0.f;
                    current.mats[0].values[5] = 0.f;
                    current.mats[0].values[10] = 0.f;
                    current.speed = 0.42f;
                }
                clone.flags = 0xFFFFFFFF;
                // The bounding sphere is centered on the translation column, elements 3, 7 and 11
                // of the world matrix.
                clone.setBoundingSphere(new BoundingSphere(clone.worldMatrix.values[3], clone.worldMatrix.values[7], clone.worldMatrix.values[11]));
                this.iconNodes.add(clone);
            }
        }
        // Now loop through our icon nodes
        for (int i = 0; i < this.icoHelpers.size(); i++) {
            // Indexed by helper position, so iconNodes must have been built for the current
            // helpers.
            SceneNode node = (SceneNode) iconNodes.get(i);
            // Get the item currently stored for this slot
            String ai = AppConfig.getSettings().names[i];
            boolean skip = false;
            // Names shorter than three characters, and null, count as an empty slot.
            if (ai != null && ai.length() >= 3) {
                // Same item as drawn before: nothing to do
                if (ai.equalsIgnoreCase(iconNameCache[i])) {
                    // The comparison ignores case, so a name differing only in letter case keeps
                    // the current material.
                    skip = true;
                }
                if (!skip) {
                    // A new or changed name gets a material built for it and is shown.
                    node.setMaterial(host.flowerRenderer.createAppMaterial(ai));
                    node.setVisible(true);
                    boolean hasPrimary = true;
                    if (!onStrip) {
                        // Outside strip mode the icon appears at full size only once hideButton
                        // reports finished; otherwise it starts at progress 0 and plays forward.
                        hasPrimary = host.hideButton.isFinished();
                    }

                    NodeAnim current = node.getAttachment();
                    if (current != null) {
                        current.wrapMode = 2;
                        current.loops = -1;
                        current.playing = false;
                        // Make it visible instantly
                        if (hasPrimary) {
                            current.forward = false;
                            current.progress = 1.f;
                        }
                        // Otherwise, it is invisible and we have to scale it up
                        else {
                            current.forward = true;
                            current.progress = 0.f;
                        }
                        // One advance applies the chosen progress right away while playing stays
                        // false.
                        current.advance();
                    }
                    // Store that as our current item
                    iconNameCache[i] = ai;
                }
            }
            // The slot had an item before, but is empty now
            else if (iconNameCache[i] != null && iconNameCache[i].length() >= 3) {
                // On the strip the emptied slot keeps a full-size icon with the overlay material;
                // elsewhere the node is hidden.
                if (onStrip) {
                    node.setMaterial(host.flowerRenderer.getOverlayMaterial());
                    node.setVisible(true);
                    NodeAnim current = node.getAttachment();
                    if (current != null) {
                        current.wrapMode = 2;
                        current.loops = -1;
                        current.playing = false;
                        current.forward = false;
                        current.progress = 1.f;
                        current.advance();
                    }
                }
                // Otherwise, straight-up make them invisible
                else {
                    node.setVisible(false);
                }
                // The empty string is shorter than three characters, so this slot takes neither
                // branch again until a name is configured.
                iconNameCache[i] = "";
            }
        }
        this.visibleIcons.clear();
        this.hiddenIcons.clear();
        // lastFlowerIndex picks both the layout row and its count, so it must be 0 to 3.
        int slot = host.lastFlowerIndex;
        int indexedSlot = slotCounts[slot];
        for (int i = 0; i < this.icoHelpers.size(); i++) {
            // Icons are taken in the order given for the current slot layout
            SceneNode node = (SceneNode) iconNodes.get(slotIndices[slot][i]);
            // The position in the layout, not the icon index, is compared with the count: for
            // layout 0 the first eleven entries, icons 12, 4, 3, 11, 5, 1, 13, 14, 10, 2 and 7,
            // are visible and the other five are hidden.
            if (i <= indexedSlot) {
                this.visibleIcons.add(node);
            } else {
                this.hiddenIcons.add(node);
            }
        }
    }
}
