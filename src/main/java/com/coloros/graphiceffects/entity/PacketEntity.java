/*
 * Describes an effect package as a tree of plain objects that Gson fills from JSON, with each
 * @SerializedName giving the JSON key for an m-prefixed field. The root holds descriptive
 * metadata, a list of presents with named float arguments, a mesh of three vertex streams, and a
 * program made of arguments, shaders and textures. Every class is a mutable holder whose getters
 * return the stored references and whose setters replace them without checks, so lists and arrays
 * are shared with callers. The toString methods nest into one another to print the whole tree.
 */
package com.coloros.graphiceffects.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class PacketEntity {

    /**
     * When a key is absent from the JSON, object fields such as this one stay null and numeric
     * fields stay 0.
     */
    @SerializedName("description")
    private Description mDescription;
    /**
     * Kept as an opaque string; nothing in this class interprets it.
     */
    @SerializedName("implement")
    private String mImplement;
    /**
     * Read as a 64-bit JSON number.
     */
    @SerializedName("uid")
    private long mUid;
    @SerializedName("mesh")
    private Mesh mMesh;
    @SerializedName("program")
    private Program mProgram;
    /**
     * Each element of the presents JSON array becomes one Present.
     */
    @SerializedName("presents")
    private List<Present> mPresentList;
    @SerializedName("name")
    private String mName;

    /**
     * Stores the given references as they are, with no copies and no null checks.
     */
    public PacketEntity(String name,
                        long uid,
                        String implement,
                        Description description,
                        List<Present> presentList,
                        Mesh mesh,
                        Program program) {
        this.mName = name;
        this.mUid = uid;
        this.mImplement = implement;
        this.mDescription = description;
        this.mPresentList = presentList;
        this.mMesh = mesh;
        this.mProgram = program;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }


    public String getImplement() {
        return mImplement;
    }

    public void setImplement(String implement) {
        this.mImplement = implement;
    }


    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        this.mDescription = description;
    }


    /**
     * Returns the live list, so edits made through it change this entity.
     */
    public List<Present> getPresentList() {
        return mPresentList;
    }

    public void setPresentList(List<Present> presentList) {
        this.mPresentList = presentList;
    }

    public Mesh getMesh() {
        return mMesh;
    }

    public void setMesh(Mesh mesh) {
        this.mMesh = mesh;
    }

    public Program getProgram() {
        return mProgram;
    }

    public void setProgram(Program program) {
        this.mProgram = program;
    }

    /**
     * Children print through their own toString and lists through List.toString, so one call
     * renders the full tree.
     */
    @Override
    public String toString() {
        return "PacketEntity{" +
                "mName='" + mName + '\'' +
                ", mUid=" + mUid +
                ", mImplement='" + mImplement + '\'' +
                ", mDescription=" + mDescription +
                ", mPresentList=" + mPresentList +
                ", mMesh=" + mMesh +
                ", mProgram=" + mProgram +
                '}';
    }

    /**
     * Display metadata in which version is read from a JSON string and versionCode from a JSON
     * number.
     */
    public static class Description {

        @SerializedName("title")
        private String mTitle;
        @SerializedName("contentDescription")
        private String mContentDescription;
        @SerializedName("copyright")
        private String mCopyright;
        @SerializedName("version")
        private String mVersion;
        /**
         * Must be a JSON number that fits an int.
         */
        @SerializedName("versionCode")
        private int mVersionCode;

        public Description(
                String title,
                String contentDescription,
                String copyright,
                String version,
                int versionCode) {

            this.mTitle = title;
            this.mContentDescription = contentDescription;
            this.mCopyright = copyright;
            this.mVersion = version;
            this.mVersionCode = versionCode;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }


        public String getContentDescription() {
            return mContentDescription;
        }

        public void setContentDescription(String contentDescription) {
            this.mContentDescription = contentDescription;
        }


        public String getCopyright() {
            return mCopyright;
        }

        public void setCopyright(String copyright) {
            this.mCopyright = copyright;
        }

        public String getVersion() {
            return mVersion;
        }

        public void setVersion(String version) {
            this.mVersion = version;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public void setVersionCode(int versionCode) {
            this.mVersionCode = versionCode;
        }

        @Override
        public String toString() {
            return "Description{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mContentDescription='" + mContentDescription + '\'' +
                    ", mCopyright='" + mCopyright + '\'' +
                    ", mVersion='" + mVersion + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    '}';
        }
    }

    /**
     * One entry of the presents array: a title plus named argument values.
     */
    public static class Present {

        @SerializedName("title")
        private String mTitle;
        /**
         * Each element of the arguments array becomes one PresentArgument.
         */
        @SerializedName("arguments")
        private List<PresentArgument> mArgumentList;

        public Present(String title, List<PresentArgument> argumentList) {
            this.mTitle = title;
            this.mArgumentList = argumentList;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public List<PresentArgument> getArgumentList() {
            return mArgumentList;
        }

        public void setArgumentList(List<PresentArgument> argumentList) {
            this.mArgumentList = argumentList;
        }

        @Override
        public String toString() {
            return "Present{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mArgumentList=" + mArgumentList +
                    '}';
        }
    }

    /**
     * A name paired with a JSON array of numbers.
     */
    public static class PresentArgument {

        @SerializedName("name")
        private String mName;
        /**
         * Uses boxed Float, so elements may be null, unlike the primitive float[] in Vertex; one
         * number still has to be written as a one-element array.
         */
        @SerializedName("value")
        private Float[] mValue;

        public PresentArgument(String name, Float[] value) {
            this.mName = name;
            this.mValue = value;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        /**
         * Returns the array itself, not a copy.
         */
        public Float[] getValue() {
            return mValue;
        }

        public void setValue(Float[] value) {
            this.mValue = value;
        }


        /**
         * Arrays.toString prints the elements rather than the array's identity; a null array
         * prints as null.
         */
        @Override
        public String toString() {
            return "PresentArgument{" +
                    "mName='" + mName + '\'' +
                    ", mValue=" + Arrays.toString(mValue) +
                    '}';
        }
    }

    /**
     * Three attribute streams under the keys vertex, normal and coordinate, each in the same
     * Vertex shape.
     */
    public static class Mesh {

        @SerializedName("vertex")
        private Vertex mVertex;
        @SerializedName("normal")
        private Vertex mNormal;
        @SerializedName("coordinate")
        private Vertex mCoordinate;

        /**
         * Any of the three may be null; no check is made here.
         */
        public Mesh(Vertex vertex, Vertex normal, Vertex coordinate) {
            this.mVertex = vertex;
            this.mNormal = normal;
            this.mCoordinate = coordinate;
        }

        public Vertex getVertex() {
            return mVertex;
        }

        public void setVertex(Vertex vertex) {
            this.mVertex = vertex;
        }

        public Vertex getNormal() {
            return mNormal;
        }

        public void setNormal(Vertex normal) {
            this.mNormal = normal;
        }

        public Vertex getCoordinate() {
            return mCoordinate;
        }

        public void setCoordinate(Vertex coordinate) {
            this.mCoordinate = coordinate;
        }

        @Override
        public String toString() {
            return "Mesh{" +
                    "mVertex=" + mVertex +
                    ", mNormal=" + mNormal +
                    ", mCoordinate=" + mCoordinate +
                    '}';
        }
    }

    /**
     * Flat float data plus size, normalized and stride, the same three layout values that
     * MeshBuffer's constructor takes.
     */
    public static class Vertex {

        @SerializedName("name")
        private String mName;
        /**
         * If size is used as MeshBuffer uses it, as the component count per vertex, then 12 floats
         * at size 3 make 4 vertices.
         */
        @SerializedName("value")
        private float[] mValue;
        @SerializedName("size")
        private int mSize;
        @SerializedName("normalized")
        private boolean mNormalized;
        /**
         * If passed to glVertexAttribPointer through MeshBuffer, this is the byte step between
         * vertices, where 0 means tightly packed.
         */
        @SerializedName("stride")
        private int mStride;

        public Vertex(String name, float[] value, int size, boolean normalized, int stride) {
            this.mName = name;
            this.mValue = value;
            this.mSize = size;
            this.mNormalized = normalized;
            this.mStride = stride;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        /**
         * Returns the stored array, so writes to it change this Vertex.
         */
        public float[] getValue() {
            return mValue;
        }

        public void setValue(float[] value) {
            this.mValue = value;
        }

        public int getSize() {
            return mSize;
        }

        public void setSize(int size) {
            this.mSize = size;
        }

        public boolean isNormalized() {
            return mNormalized;
        }

        public void setNormalized(boolean normalized) {
            this.mNormalized = normalized;
        }

        public int getStride() {
            return mStride;
        }

        public void setStride(int stride) {
            this.mStride = stride;
        }

        @Override
        public String toString() {
            return "Vertex{" +
                    "mName='" + mName + '\'' +
                    ", mValue=" + Arrays.toString(mValue) +
                    ", mSize=" + mSize +
                    ", mNormalized=" + mNormalized +
                    ", mStride=" + mStride +
                    '}';
        }
    }

    /**
     * Groups declared arguments, shaders and textures; the JSON keys shader and texture are
     * singular, but each holds an array.
     */
    public static class Program {

        @SerializedName("arguments")
        private List<ProgramArgument> mArguments;
        @SerializedName("shader")
        private List<Shader> mShaders;
        @SerializedName("texture")
        private List<Texture> mTextures;

        /**
         * Keeps the three lists as given; any of them may be null.
         */
        public Program(List<ProgramArgument> arguments, List<Shader> shaders, List<Texture> textures) {
            this.mArguments = arguments;
            this.mShaders = shaders;
            this.mTextures = textures;
        }

        public List<ProgramArgument> getArguments() {
            return mArguments;
        }

        public void setArguments(List<ProgramArgument> arguments) {
            this.mArguments = arguments;
        }

        public List<Shader> getShaders() {
            return mShaders;
        }

        public void setShaders(List<Shader> shaders) {
            this.mShaders = shaders;
        }

        public List<Texture> getTextures() {
            return mTextures;
        }

        public void setTextures(List<Texture> textures) {
            this.mTextures = textures;
        }

        @Override
        public String toString() {
            return "Program{" +
                    "mArguments=" + mArguments +
                    ", mShaders=" + mShaders +
                    '}';
        }
    }

    /**
     * One declared argument held as three strings (access, type and name) with no parsing or
     * validation here.
     */
    public static class ProgramArgument {

        @SerializedName("access")
        private String mAccess;
        @SerializedName("type")
        private String mType;
        @SerializedName("name")
        private String mName;

        /**
         * Values are stored verbatim.
         */
        public ProgramArgument(String access, String type, String name) {
            this.mAccess = access;
            this.mType = type;
            this.mName = name;
        }

        public String getAccess() {
            return mAccess;
        }

        public void setAccess(String access) {
            this.mAccess = access;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        @Override
        public String toString() {
            return "ProgramArgument{" +
                    "mAccess='" + mAccess + '\'' +
                    ", mType='" + mType + '\'' +
                    ", mName='" + mName + '\'' +
                    '}';
        }
    }

    /**
     * A shader entry with a type string, source text and a reference string, all stored verbatim.
     */
    public static class Shader {

        @SerializedName("type")
        private String mType;
        @SerializedName("source")
        private String mSource;
        @SerializedName("reference")
        private String mReference;

        /**
         * Values are stored verbatim, with no check on type or source.
         */
        public Shader(String type, String source, String reference) {
            this.mType = type;
            this.mSource = source;
            this.mReference = reference;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public String getSource() {
            return mSource;
        }

        public void setSource(String source) {
            this.mSource = source;
        }

        public String getReference() {
            return mReference;
        }

        public void setReference(String reference) {
            this.mReference = reference;
        }

        /**
         * Prints the whole source text, so the output grows with the shader's length.
         */
        @Override
        public String toString() {
            return "Shader{" +
                    "mType='" + mType + '\'' +
                    ", mSource='" + mSource + '\'' +
                    ", mReference='" + mReference + '\'' +
                    '}';
        }
    }

    /**
     * A named texture with a type and several reference strings; its reference key must hold a
     * JSON array, whereas Shader's reference key holds a single string.
     */
    public static class Texture {
        @SerializedName("name")
        private String mName;
        @SerializedName("type")
        private String mType;
        @SerializedName("reference")
        private String[] mReferences;

        /**
         * Keeps the given array itself, not a copy.
         */
        public Texture(String name, String type, String[] references) {
            this.mName = name;
            this.mType = type;
            this.mReferences = references;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        /**
         * Returns the stored array, so changes to its elements show in this object.
         */
        public String[] getReferences() {
            return mReferences;
        }

        public void setReferences(String[] references) {
            this.mReferences = references;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        /**
         * Arrays.toString lists each reference; a null array prints as null.
         */
        @Override
        public String toString() {
            return "Texture{" +
                    "mName='" + mName + '\'' +
                    ", mType='" + mType + '\'' +
                    ", mReferences=" + Arrays.toString(mReferences) +
                    '}';
        }
    }
}
