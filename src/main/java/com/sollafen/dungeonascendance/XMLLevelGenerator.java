/*
 * Reads a tile map from XML with a SAX parser and turns it into a MapLevel's terrain, monsters,
 * interaction objects and player start position. BuildLevelFromXMLFile makes a fresh instance for
 * each stream and calls parseXML, checkCorrectness, transformXMLData and constructLevel in that
 * order, and each step reads the fields the one before it filled. During parsing, the startElement
 * and endElement callbacks collect map sizes, tile gids and objects. They record any structural
 * problem in xmlParsingError and keep parsing rather than stopping. After validation the gids are
 * remapped in place, then terrain and objects are built, and the instance hands itself to the
 * level, which reads the built lists through the LevelGenerator getters.
 */
package com.sollafen.dungeonascendance;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds real world levels from a store of XML data from the level editor
 *
 */
public class XMLLevelGenerator extends DefaultHandler implements LevelGenerator
{
    // Tag for logging
    private final static String TAG = "XMLLevelGenerator";

    // Variables used during parsing of XML data
    StringBuilder elementText = null;
    /**
     * Stream that parseXML reads, set once by the constructor.
     */
    InputStream inputXMLStream = null;

    // Derived from XML data file
    int levelWidth = 0;
    /**
     * Map size in tiles, taken from the map element. It stays 0 if that element is absent or its
     * attributes fail to parse, and checkCorrectness rejects 0.
     */
    int levelHeight = 0;
    /**
     * Tile size in pixels. checkCorrectness refuses 0 before these are used as divisors in the
     * alignment check and in gridCoordsFromPixels.
     */
    int tileWidth = 0;
    int tileHeight = 0;
    /**
     * Tile gids in document order. transformXMLData overwrites each one in place with its remapped
     * value, and constructLevel turns each entry's position into a column and row.
     */
    ArrayList<Integer> tileList = new ArrayList<>();

    /**
     * One object element as parsed, with its gid, pixel position and integer properties.
     * transformXMLData later remaps gid in place and fills gridCoord, which stays null until then.
     */
    static class ObjectData
    {
        int gid;
        int xPixels;
        int yPixels;
        Coordinate gridCoord;

        /**
         * Property values must parse as integers. A repeated name keeps the last value, since
         * addProperty uses put.
         */
        HashMap<String, Integer> properties = new HashMap<>();

        ObjectData(int _gid,  int _xPixels,  int _yPixels)
        {
            gid = _gid;
            xPixels = _xPixels;
            yPixels = _yPixels;
        }

        void addProperty(String name, Integer value)
        {
            properties.put(name, value);
        }
    }

    /**
     * Objects are added here from endElement, so only objects whose end tag was reached are kept.
     */
    ArrayList<ObjectData> objectList = new ArrayList<>();
    /**
     * Filled by constructLevel and returned as these same list objects by the getters, so the
     * level sees what was built.
     */
    ArrayList<InteractionObject> interactionObjects = new ArrayList<>();
    ArrayList<Monster> monsters = new ArrayList<>();
    /**
     * Nothing in this class assigns this field, so it stays null. The start position found in the
     * XML goes to DungeonInfo in createMiscMarkerFromObjData instead.
     */
    Coordinate playerStartPos = null;

    // Other variables used in parsing
    private boolean xmlParsingError = false;
    /**
     * Each group element may appear once. A second layer or objectgroup sets xmlParsingError, and
     * a tile or object element that arrives before its group is rejected.
     */
    private boolean seenLayer = false;
    private boolean seenObjectGroup = false;

    /**
     * Object whose start tag has been seen but not its end tag. Property elements attach to it,
     * and null means no object is open.
     */
    private ObjectData currentObject = null;

    /**
     * Constructor (private; use BuildLevelFromXMLFile)
     *
     * @param inputXMLStream
     */
    private XMLLevelGenerator(InputStream inputXMLStream)
    {
        this.inputXMLStream = inputXMLStream;
    }

    /**
     * Checks the correctness of the incoming XML-derived data
     */
    private boolean checkCorrectness()
    {
        // Checks run in this order and stop at the first failure: parse flag, non-zero sizes, tile
        // count, then object alignment. The zero-size checks must come first because the alignment
        // test divides by tileWidth and tileHeight.
        if (xmlParsingError)
        {
            Logger.Log().LogEntry(TAG, "checkCorrectness(): XML structure error, see above log", LogLevel.High);
            return false;
        }

        if (levelWidth == 0 || levelHeight == 0)
        {
            Logger.Log().LogEntry(TAG, "checkCorrectness(): levelWidth " + levelWidth + " or levelHeight " + levelHeight + " is 0",
                LogLevel.High);
            return false;
        }

        if (tileWidth == 0 || tileHeight == 0)
        {
            Logger.Log().LogEntry(TAG, "checkCorrectness(): tileWidth " + tileWidth + " or tileHeight " + tileHeight + " is 0",
                LogLevel.High);
            return false;
        }

        // constructLevel places tiles by this count, so extra entries would index past mapArray
        // and missing ones would leave cells null.
        int expectedTileCount = levelWidth * levelHeight;

        if (tileList.size() != expectedTileCount)
        {
            Logger.Log().LogEntry(TAG, "checkCorrectness(): tile list is wrong size " + tileList.size() +
                " expected " + expectedTileCount, LogLevel.High);
            return false;
        }

        // Check monsters and objects are all on grid points
        for (ObjectData objectData : objectList)
        {
            // Integer division drops the remainder, so this test passes only for exact multiples.
            // For example, with tileWidth 32, x 64 gives back 64, but x 40 gives 32 and the level
            // is rejected.
            if (objectData.xPixels / tileWidth * tileWidth != objectData.xPixels)
            {
                Logger.Log().LogEntry(TAG, "checkCorrectness(): object with non-integral grid position: xPixel: " +
                    objectData.xPixels, LogLevel.High);
                return false;
            }
            if (objectData.yPixels / tileHeight * tileHeight != objectData.yPixels)
            {
                Logger.Log().LogEntry(TAG, "checkCorrectness(): object with non-integral grid position: yPixel: " +
                    objectData.yPixels, LogLevel.High);
                return false;
            }
        }

        Logger.Log().LogEntry(TAG, "checkCorrectness(): passed correctness", LogLevel.Medium);
        return true;
    }

    /**
     * Transform certain data types from XML to game data, e.g. tile gids to terrain types
     */
    private void transformXMLData()
    {
        // Remapping happens once, after validation. The terrain and gid lookups in constructLevel
        // expect the remapped values, not the raw XML ones.
        for (int count = 0; count < tileList.size(); count++)
        {
            tileList.set(count, tileGIDToMapViewChar(tileList.get(count)));
        }

        for (ObjectData objectData : objectList)
        {
            // After this loop, the ids that the monster, interaction and marker lookups compare
            // against are remapped values, not raw XML gids.
            objectData.gid = tileGIDToMapViewChar(objectData.gid);
        }

        for (ObjectData objectData : objectList)
        {
            // Dividing here is safe because checkCorrectness has already refused zero tile sizes.
            objectData.gridCoord = gridCoordsFromPixels(objectData.xPixels, objectData.yPixels);
        }
    }

    /**
     * Parse the XML data; results are stored during SAX parsing
     */
    private void parseXML()
    {
        try
        {
            InputSource inputSource = new InputSource(inputXMLStream);
            // Sets a process-wide system property that any other code in the same JVM reading it
            // will also see.
            System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser supply localName, which startElement and
            // endElement compare against element names.
            parserFactory.setNamespaceAware(true);
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();

            // Do not resolve external entities
            try
            {
                // Turning these features off stops the parser from pulling in external entities
                // named in the document. A parser that lacks the features throws, and its defaults
                // are kept.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e)
            {
                // Parser does not support these features; continue with its defaults
            }

            // This instance receives the callbacks, so parse has filled its fields by the time it
            // returns.
            xmlReader.setContentHandler(this);
            xmlReader.parse(inputSource);
        }
        catch(SAXException e)
        {
            // A SAX exception marks the parse as failed, so checkCorrectness rejects the level.
            Logger.Log().LogEntry(TAG, "parseXML(): SAXException " + e.getMessage(), LogLevel.High);
            xmlParsingError = true;
        }
        catch (IOException e)
        {
            // Neither this branch nor the next sets xmlParsingError. The level is then rejected
            // only if the data read so far fails the later checks in checkCorrectness.
            Logger.Log().LogEntry(TAG, "parseXML(): IOException " + e.getMessage(), LogLevel.High);
        }
        catch (Exception e)
        {
            Logger.Log().LogEntry(TAG, "parseXML(): Exception " + e.getMessage(), LogLevel.High);
        }
    }

    @Override
    public void startDocument()
    {
        Logger.Log().LogEntry(TAG, "SAX: startDocument", LogLevel.Low);
    }

    @Override
    public void endDocument()
    {
        Logger.Log().LogEntry(TAG, "SAX: endDocument", LogLevel.Low);
    }

    /**
     * Text content is ignored; every value is read from attributes.
     */
    @Override
    public void characters(char ch[], int start, int length)
    {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Any exception in a branch, such as Integer.parseInt on a missing or non-numeric
        // attribute, lands in the catch below. It sets xmlParsingError, and parsing continues with
        // the next element.
        try
        {
            if (localName.equals("map"))
            {
                // Attributes are looked up under the element's own namespace URI and parsed one at
                // a time, so a failure part way leaves the later sizes at 0.
                levelWidth = Integer.parseInt(attributes.getValue(uri, "width"));
                Logger.Log().LogEntry(TAG, "SAX map attribute: width " + levelWidth, LogLevel.Low);
                levelHeight = Integer.parseInt(attributes.getValue(uri, "height"));
                Logger.Log().LogEntry(TAG, "SAX map attribute: height " + levelHeight, LogLevel.Low);
                tileWidth = Integer.parseInt(attributes.getValue(uri, "tilewidth"));
                Logger.Log().LogEntry(TAG, "SAX map attribute: tilewidth " + tileWidth, LogLevel.Low);
                tileHeight = Integer.parseInt(attributes.getValue(uri, "tileheight"));
                Logger.Log().LogEntry(TAG, "SAX map attribute: tileheight " + tileHeight, LogLevel.Low);
            }
            else if (localName.equals("layer"))
            {
                Logger.Log().LogEntry(TAG, "SAX: Layer start", LogLevel.Low);

                // A second layer is flagged but parsing goes on, so its tiles are still appended
                // to tileList.
                if (seenLayer)
                {
                    Logger.Log().LogEntry(TAG, "SAX: Error - more than one layer", LogLevel.High);
                    xmlParsingError = true;
                }
                else
                {
                    seenLayer = true;
                }
            }
            else if (localName.equals("tile"))
            {
                if (!seenLayer)
                {
                    Logger.Log().LogEntry(TAG, "SAX: Error - tiles before layer", LogLevel.High);
                    xmlParsingError = true;
                    // Returning here keeps the rejected gid out of tileList and its count.
                    return;
                }

                Integer gid = Integer.parseInt(attributes.getValue(uri, "gid"));
                tileList.add(gid);
                Logger.Log().LogEntry(TAG, "SAX: Tile: gid " + gid, LogLevel.Low);
            }
            else if (localName.equals("objectgroup"))
            {
                Logger.Log().LogEntry(TAG, "SAX: objectgroup start", LogLevel.Low);

                if (seenObjectGroup)
                {
                    Logger.Log().LogEntry(TAG, "SAX: Error - more than one objectgroup", LogLevel.High);
                    xmlParsingError = true;
                }
                else
                {
                    seenObjectGroup = true;
                }
            }
            else if (localName.equals("object"))
            {
                if (!seenObjectGroup)
                {
                    Logger.Log().LogEntry(TAG, "SAX: Error - objects before objectgroup", LogLevel.High);
                    xmlParsingError = true;
                    return;
                }

                // For a nested object the open object is dropped too, so neither reaches
                // objectList. The inner end tag then finds no open object and flags the parse
                // again.
                if (currentObject != null)
                {
                    Logger.Log().LogEntry(TAG, "SAX: Error - nested objects", LogLevel.High);
                    xmlParsingError = true;
                    currentObject = null;
                    return;
                }

                int gid = Integer.parseInt(attributes.getValue(uri, "gid"));
                int x = Integer.parseInt(attributes.getValue(uri, "x"));
                int y = Integer.parseInt(attributes.getValue(uri, "y"));
                // Held open until its end tag so that the property elements that follow can attach
                // to it.
                currentObject = new ObjectData(gid, x, y);
                Logger.Log().LogEntry(TAG, "SAX: Object: gid " + gid + " x: " + x + " y: " + y, LogLevel.Low);
            }
            else if (localName.equals("property"))
            {
                if (currentObject == null)
                {
                    Logger.Log().LogEntry(TAG, "SAX: Error - property not associated with object", LogLevel.High);
                    xmlParsingError = true;
                    return;
                }
                else
                {
                    String name = attributes.getValue(uri, "name");
                    // A non-numeric value throws and is caught below, which flags the parse.
                    int value = Integer.parseInt(attributes.getValue(uri, "value"));
                    currentObject.addProperty(name, value);
                    Logger.Log().LogEntry(TAG, "SAX: Object property: " + "name " + name + " value: " + value, LogLevel.Low);
                }
            }
            else
            {
                // Any other element, such as a wrapper around property elements, is only logged
                // and changes no state.
                Logger.Log().LogEntry(TAG, "SAX: startElement " + localName, LogLevel.Low);
            }
        }
        catch (Exception e)
        {
            Logger.Log().LogEntry(TAG, "startElement(): Exception parsing XML " + e.getMessage(), LogLevel.High);
            xmlParsingError = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        // Only object end tags change state here: closing an object moves it into objectList.
        if (localName.equals("object"))
        {
            if (currentObject == null)
            {
                Logger.Log().LogEntry(TAG, "SAX: Object end without object object", LogLevel.High);
                xmlParsingError = true;
                currentObject = null;
                return;
            }

            // Clearing currentObject lets the next object start without being treated as nested.
            objectList.add(currentObject);
            currentObject = null;
            Logger.Log().LogEntry(TAG, "SAX: Object end", LogLevel.Low);
            return;
        }

        Logger.Log().LogEntry(TAG, "SAX: endElement " + localName, LogLevel.Low);
    }

    /**
     * Uses the XMLLevelGenerator to build the given MapLevel from XML data
     *
     * @param inputXMLStream
     * @param dungeonInfo
     * @param level
     * @return success status
     */
    public static boolean BuildLevelFromXMLFile(InputStream inputXMLStream, DungeonInfo dungeonInfo, MapLevel level)
    {
        // A new instance per call means no parse state carries over from one file to the next.
        XMLLevelGenerator xmlGenerator = new XMLLevelGenerator(inputXMLStream);
        xmlGenerator.parseXML();
        boolean correct = xmlGenerator.checkCorrectness();

        // On failure, nothing is transformed and the level is left untouched.
        if (!correct)
        {
            Logger.Log().LogEntry(TAG, "BuildLevelFromXMLFile: correctness problem, aborting", LogLevel.Bug);
            return false;
        }

        // The order matters, because constructLevel needs the gids remapped and gridCoord filled.
        // A failure to create a single monster or object is only logged, so true can come back
        // with some of them dropped.
        xmlGenerator.transformXMLData();
        xmlGenerator.constructLevel(dungeonInfo, level);
        return true;
    }

    /**
     * Once the XML has parsed successfully, turn the XML data into a real world level
     */
    private void constructLevel(DungeonInfo dungeonInfo, MapLevel level)
    {
        // The first index is the column and the second is the row.
        TerrainTypes[][] mapArray = new TerrainTypes[levelWidth][levelHeight];

        for (int count = 0; count < tileList.size(); count++)
        {
            // Tiles run row by row. For example, with levelWidth 10, entry 23 goes to x 3, y 2.
            int x = count % levelWidth;
            int y = count / levelWidth;

            // Use XML data to set tile types
            TerrainTypes terrainType = tileGIDToTerrainTypeMapping(tileList.get(count));
            mapArray[x][y] = terrainType;
        }

        // Construct the level and terrain map
        level.BuildMap(new ShellBuilder(levelHeight, levelWidth, mapArray));

        // Construct interaction objects and monsters, and place them on the level
        for (int count=0; count<objectList.size(); count++)
        {
            ObjectData objectData = objectList.get(count);
            int gid = objectData.gid;

            // The monster test runs first, so a gid known to both lookups would become a monster.
            // A gid known to neither lookup goes to the marker handler.
            if (isTileGIDAMonster(gid))
            {
                createMonsterFromObjData(objectData);
            }
            else if (isTileGIDAnInteractionObject(gid))
            {
                createInteractionObjectFromObjData(objectData);
            }
            else // Probably a player starting position, or something else that is not really important for the game engine
            {
                createMiscMarkerFromObjData(objectData, dungeonInfo);
            }
        }

        // Let the level take the data stored in the level generator
        level.GrabGeneratorInfo(this);
    }

    /**
     * Create a marker coordinate to correspond to the object info
     *
     * @param objectData
     */
    private void createMiscMarkerFromObjData(ObjectData objectData, DungeonInfo dungeonInfo)
    {
        int gid = objectData.gid;

        // Only remapped gid 18 is recognised; any other gid is logged and skipped.
        if (gid != 18) // Player starting position
        {
            Logger.Log().LogEntry(TAG, "createMiscMarkerFromObjData(): gid " + gid + " not recognised", LogLevel.Bug);
            return;
        }

        // Player starting position
        dungeonInfo.setPlayerStartPosition(objectData.gridCoord);
        Logger.Log().LogEntry(TAG, "createMiscMarkerFromObjData(): Player start pos: " + objectData.gridCoord, LogLevel.Medium);
    }

    /**
     * Transposes a 1-based tile GID on a 16x16 sheet into the map view char index; 0 stays 0
     */
    private int tileGIDToMapViewChar(int tileGID)
    {
        // A non-zero gid has 1 subtracted and is split into a column (mod 16) and a row (div 16),
        // then rebuilt as column*16 + row. For example, gid 20 gives column 3 and row 1, so the
        // result is 49. Gid 1 gives 0, the same value as an empty gid 0.
        int mapViewCharGID;

        if (tileGID == 0)
        {
            mapViewCharGID = 0;
        }
        else
        {
            int mapViewCharTileX;
            int mapViewCharTileY;

            int tileX = (tileGID - 1) % 16;
            mapViewCharTileX = tileX * 16;
            mapViewCharTileY = (tileGID - 1) / 16;
            mapViewCharGID = mapViewCharTileX + mapViewCharTileY;
        }

        return mapViewCharGID;
    }

    /**
     * Create a monster to correspond to the monster object info
     *
     * @param objectData
     */
    private void createMonsterFromObjData(ObjectData objectData)
    {
        try
        {
            // An unknown gid throws from this lookup. The throw and any other failure below are
            // caught at the end, so this object is skipped and the build goes on.
            MonsterType monsterType = objectGIDToMonsterType(objectData.gid);
            Integer monsterLevel = objectData.properties.get("level");
            if (monsterLevel == null)
            {
                Logger.Log().LogEntry(TAG, "createMonsterFromObjData(): no monster level property", LogLevel.Medium);
                // A missing level property defaults to 1.
                monsterLevel = 1;
            }
            Monster monster = BestiaryFactory.Bestiary().GenerateMonster(monsterType, monsterLevel);
            monster.SetMapLocation(objectData.gridCoord);
            Logger.Log().LogEntry(TAG, "createMonsterFromObjData(): " + monsterType.toString() + " (level " + monsterLevel + ")" + " at x: " +
                objectData.gridCoord.x + " y: " + objectData.gridCoord.y, LogLevel.Medium);
            monsters.add(monster);
        }
        catch (Exception e)
        {
            Logger.Log().LogEntry(TAG, "createMonsterFromObjData(): can't make monster from gid " + objectData.gid + " : " + e.getMessage(), LogLevel.Bug);
        }
    }

    /**
     * Create an interaction object corresponding to the interaction object details
     *
     * @param objectData
     */
    private void createInteractionObjectFromObjData(ObjectData objectData)
    {
        try
        {
            InteractionObjectType interactionType = objectGIDToInteractionObjectType(objectData.gid);
            // Missing quantity or duration properties default to 0, and an unknown gid throws and
            // is caught below.
            Integer quantity = objectData.properties.get("quantity");
            if (quantity == null)
            {
                Logger.Log().LogEntry(TAG, "createInteractionObjectFromObjData(): no quantity property", LogLevel.Medium);
                quantity = 0;
            }
            Integer duration = objectData.properties.get("duration");
            if (duration == null)
            {
                Logger.Log().LogEntry(TAG, "createInteractionObjectFromObjData(): no duration property", LogLevel.Medium);
                duration = 0;
            }
            InteractionObject interactionObject = InteractionObjectFactory.InteractionFactory().GenerateObject(interactionType, quantity, duration);
            interactionObject.SetMapLocation(objectData.gridCoord);
            Logger.Log().LogEntry(TAG, "createInteractionFromObjData(): " + interactionType.toString() +
                " at x: " + objectData.gridCoord.x + " y: " + objectData.gridCoord.y, LogLevel.Medium);
            interactionObjects.add(interactionObject);
        }
        catch (Exception e)
        {
            Logger.Log().LogEntry(TAG, "createInteractionObjectFromObjData(): can't make object from gid " + objectData.gid + " : " + e.getMessage(), LogLevel.Bug);
        }
    }

    /**
     * From a pixel position, return the corresponding grid coords
     *
     * @param xPixels
     * @param yPixels
     */
    private Coordinate gridCoordsFromPixels(int xPixels, int yPixels)
    {
        // Integer division truncates, and the row is shifted up by one. With tileHeight 32, y 64
        // gives row 1 and y 0 gives row -1.
        int gridX = xPixels / tileWidth;
        int gridY = yPixels / tileHeight - 1;

        return new Coordinate(gridX, gridY);
    }

    /**
     * Determine if a given GID is a monster
     *
     * @param GID
     * @return - boolean status
     */
    private boolean isTileGIDAMonster(int GID)
    {
        // Uses the lookup's exception as the answer: true only when objectGIDToMonsterType
        // returns, which for its switch means gid 19 alone.
        try
        {
            objectGIDToMonsterType(GID);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Determine if a given GID is an interaction object
     *
     * @param GID
     * @return - boolean status
     */
    private boolean isTileGIDAnInteractionObject(int GID)
    {
        // Same test as the monster check, driven by objectGIDToInteractionObjectType, so only gid
        // 7 gives true.
        try
        {
            objectGIDToInteractionObjectType(GID);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Convert the GID of an object into a type of monster
     *
     * @param objectGID
     * @return - MonsterType for object GID
     */
    private MonsterType objectGIDToMonsterType(int objectGID) throws Exception
    {
        // Use the Tiled tileset to decide the GIDs for certain objects
        switch(objectGID)
        {
            // Compared against the gid after transformXMLData has remapped it.
            case 19:
                return MonsterType.Goblin;
        }

        throw new Exception("objectGIDToMonsterType: can't find gid");
    }

    /**
     * Convert the GID of an interaction object into a type of InteractionObjectType
     *
     * @param objectGID
     * @return - InteractionObjectType for object GID
     */
    private InteractionObjectType objectGIDToInteractionObjectType(int objectGID) throws Exception
    {
        // Use the Tiled tileset to decide the GIDs for certain objects
        switch(objectGID)
        {
            case 7:
                return InteractionObjectType.HealthPotion;
        }

        throw new Exception("objectGIDToInteractionObjectType: can't find gid");
    }

    /**
     * Convert the GID of a tile into a "terrain type" (floor or wall)
     *
     * @param tileGID
     * @return - Terrain type (floor or wall)
     */
    private TerrainTypes tileGIDToTerrainTypeMapping(int tileGID)
    {
        // Wall is the default, and only 0 gives Floor. Since tileGIDToMapViewChar sends raw gids 0
        // and 1 both to 0, those two raw gids become floor and every other one becomes wall.
        TerrainTypes terrainType = TerrainTypes.Wall;

        switch(tileGID)
        {
            case 0:
                terrainType = TerrainTypes.Floor;
                break;
        }

        return terrainType;
    }

    // Functions to make the data acquired during XML parsing available
    @Override
    public ArrayList<InteractionObject> GetInteractionObjects()
    {
        // Returns the list itself rather than a copy, so later changes to it show through to the
        // caller.
        return interactionObjects;
    }

    @Override
    public ArrayList<Monster> GetMonsters()
    {
        return monsters;
    }

    @Override
    public Coordinate GetPlayerStartPos()
    {
        return playerStartPos;
    }
}
