/*
 * Holds the per-period shader parameters for the day-night scene. The static initializer converts
 * them once into normalized copies, which DayNightRenderer passes as u_startData and u_endData.
 * Each of the five rows in the day and night tables belongs to one period index, and in both
 * tables row 4 repeats row 0. The key-time arrays are normalized by dividing by 1080.
 */
package com.coloros.lwpcore.service.daynight;

class DayNightTables {
    /**
     * Five day key times and ten night key times; each is divided by 1080 into its Norm array of
     * the same length.
     */
    private static final float[] dayKeyTimes = {1024.0f, 1293.0f, 1293.0f, 2024.0f, 2024.0f};
    private static final float[] dayKeyTimesNorm = new float[dayKeyTimes.length];

    private static final float[] nightKeyTimes = {1810.0f, 2130.0f, 619.0f, 2542.0f, 1088.0f, 2577.0f, 1779.0f, 3273.0f, 525.0f, 3471.0f};
    private static final float[] nightKeyTimesNorm = new float[nightKeyTimes.length];

    private static final float[][] dayParams = {
        {1466f, 1168f, 38f, 61f, 99f, 100f, 551f, 1294f, 47f, 77f, 119f, 100f, 575f, 1426f, 50f, 72f, 107f, 255f, 1060f, 1904f, 33f, 51f, 78f, 255f, 397f, 2221f, 35f, 43f, 67f, 255f},
        {1320f, 1270f, 191f, 148f, 103f, 255f, 610f, 1310f, 77f, 55f, 50f, 194f, 520f, 1430f, 99f, 71f, 64f, 255f, 1200f, 1660f, 43f, 52f, 72f, 255f, 400f, 2250f, 42f, 41f, 52f, 255f},
        {1274f, 1291f, 47f, 77f, 119f, 100f, 517f, 1272f, 47f, 77f, 119f, 100f, 1100f, 1284f, 101f, 124f, 148f, 255f, 517f, 1272f, 44f, 69f, 95f, 255f, 378f, 2219f, 38f, 49f, 71f, 255f},
        {1284f, 1285f, 134f, 86f, 86f, 100f, 525f, 1280f, 134f, 86f, 86f, 100f, 515f, 1643f, 145f, 101f, 112f, 255f, 1197f, 1814f, 48f, 45f, 65f, 255f, 396f, 2218f, 40f, 35f, 61f, 255f},
        {1466f, 1168f, 38f, 61f, 99f, 100f, 551f, 1294f, 47f, 77f, 119f, 100f, 575f, 1426f, 50f, 72f, 107f, 255f, 1060f, 1904f, 33f, 51f, 78f, 255f, 397f, 2221f, 35f, 43f, 67f, 255f}
    };

    /**
     * Sized from dayParams, so it must be declared after it. Every row must hold 30 values,
     * because the loops write indices 0 to 29 and the renderer reads 30.
     */
    final static float[][] dayParamsNorm = new float[dayParams.length][dayParams[0].length];

    private final static float[][] nightParams = {
        {1506f, 1285f, 47f, 77f, 119f, 34f, 1090f, 1350f, 38f, 61f, 99f, 34f, 1454f, 1393f, 29f, 45f, 67f, 255f, 1380f, 1315f, 24f, 39f, 61f, 255f, 525f, 1447f, 19f, 24f, 39f, 255f},
        {1670f, 1150f, 179f, 134f, 107f, 255f, 1090f, 1460f, 133f, 101f, 95f, 153f, 1270f, 1400f, 155f, 117f, 85f, 255f, 520f, 1460f, 42f, 45f, 58f, 255f, 520f, 1460f, 14f, 14f, 19f, 255f},
        {1651f, 1106f, 38f, 61f, 99f, 34f, 1011f, 1338f, 38f, 61f, 99f, 34f, 1100f, 1284f, 83f, 108f, 135f, 255f, 1011f, 1338f, 34f, 49f, 71f, 255f, 730f, 1400f, 22f, 32f, 44f, 255f},
        {1659f, 1106f, 134f, 86f, 86f, 34f, 1016f, 1334f, 134f, 86f, 86f, 34f, 1102f, 1273f, 106f, 68f, 83f, 255f, 1524f, 1273f, 43f, 41f, 59f, 255f, 726f, 1385f, 24f, 23f, 40f, 255f},
        {1506f, 1285f, 47f, 77f, 119f, 34f, 1090f, 1350f, 38f, 61f, 99f, 34f, 1454f, 1393f, 29f, 45f, 67f, 255f, 1380f, 1315f, 24f, 39f, 61f, 255f, 525f, 1447f, 19f, 24f, 39f, 255f}
    };

    /**
     * Same layout as dayParamsNorm; for example, a night value of 34 becomes about 0.133 and 153
     * becomes 0.6.
     */
    final static float[][] nightParamsNorm = new float[nightParams.length][nightParams[0].length];

    static {
        // The static block runs after all the field initializers above, so the Norm arrays already
        // exist when it fills them.
        for (int i = 0; i < dayKeyTimes.length; i++) {
            dayKeyTimesNorm[i] = dayKeyTimes[i] / 1080f;
        }
        for (int i = 0; i < nightKeyTimes.length; i++) {
            nightKeyTimesNorm[i] = nightKeyTimes[i] / 1080f;
        }
        // Each row holds five groups of six values: the first two are scaled by 1080, the other four by 255.
        for (int i = 0; i < dayParams.length; i++) {
            // Runs j = 0 to 4. For example, 1466/1080 is about 1.357, so position values can exceed
            // 1, while 255 maps to 1.0.
            for (int j = 0; j < 5; j++) {
                int vi = j * 6;
                dayParamsNorm[i][vi] = dayParams[i][vi] / 1080f;
                dayParamsNorm[i][vi + 1] = dayParams[i][vi + 1] / 1080f;
                dayParamsNorm[i][vi + 2] = dayParams[i][vi + 2] / 255f;
                dayParamsNorm[i][vi + 3] = dayParams[i][vi + 3] / 255f;
                dayParamsNorm[i][vi + 4] = dayParams[i][vi + 4] / 255f;
                dayParamsNorm[i][vi + 5] = dayParams[i][vi + 5] / 255f;
            }
        }
        // Mirrors the day loop; both loops must keep the same group layout because the renderer
        // sends the day row and the night row of one period side by side.
        for (int i = 0; i < nightParams.length; i++) {
            for (int j = 0; j < 5; j++) {
                int vi = j * 6;
                nightParamsNorm[i][vi] = nightParams[i][vi] / 1080f;
                nightParamsNorm[i][vi + 1] = nightParams[i][vi + 1] / 1080f;
                nightParamsNorm[i][vi + 2] = nightParams[i][vi + 2] / 255f;
                nightParamsNorm[i][vi + 3] = nightParams[i][vi + 3] / 255f;
                nightParamsNorm[i][vi + 4] = nightParams[i][vi + 4] / 255f;
                nightParamsNorm[i][vi + 5] = nightParams[i][vi + 5] / 255f;
            }
        }
    }
}
