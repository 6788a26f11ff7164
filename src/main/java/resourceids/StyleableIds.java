/*
 * Holds 28 integer arrays that the static initializer below builds once, when the class is first
 * initialized, and that are then read through the public static fields. Each array lists its
 * values in ascending order, and sizes range from a single value up to 127. Many arrays share
 * values with one another. The class has no methods, so it supplies only these fixed tables.
 */
package resourceids;

// Attribute id arrays for styleable resources.
public final class StyleableIds {
    /**
     * All 28 fields are blank finals, so the compiler requires the static block to assign each
     * exactly once; adding a field means adding its assignment there as well.
     */
    public static final int[] attrIdsA;
    public static final int[] attrIdsB;
    public static final int[] attrIdsC;
    public static final int[] attrIdsD;
    public static final int[] attrIdsE;
    public static final int[] attrIdsF;
    public static final int[] attrIdsG;
    public static final int[] attrIdsH;
    public static final int[] attrIdsI;
    public static final int[] attrIdsJ;
    public static final int[] attrIdsK;
    public static final int[] attrIdsL;
    public static final int[] attrIdsM;
    public static final int[] attrIdsN;
    public static final int[] attrIdsO;
    public static final int[] attrIdsP;
    public static final int[] attrIdsQ;
    public static final int[] attrIdsR;
    public static final int[] attrIdsS;
    public static final int[] attrIdsT;
    public static final int[] attrIdsU;
    public static final int[] attrIdsV;
    public static final int[] attrIdsW;
    public static final int[] attrIdsX;
    public static final int[] attrIdsY;
    public static final int[] attrIdsZ;
    public static final int[] attrIdsAa;
    public static final int[] attrIdsBb;

    static {
        // Holds 29 values across four rows; attrIdsD and attrIdsY below repeat several of them.
        attrIdsA = new int[]{
                2130968693, 2130968700, 2130968701, 2130968903, 2130968904, 2130968905, 2130968906,
                2130968907, 2130968908, 2130968953, 2130968994, 2130969022, 2130969053, 2130969172, 2130969180, 2130969241,
                2130969242, 2130969268, 2130969285, 2130969328, 2130969453, 2130969525, 2130969603, 2130969624, 2130969625,
                2130969840, 2130969843, 2130969949, 2130969963};
        // attrIdsB and attrIdsC each hold one value, so index 0 is the only valid position.
        attrIdsB = new int[]{
                16842931};
        attrIdsC = new int[]{
                16843071};
        // Six values, five of which also appear in attrIdsA; 2130968861 is the one that does not.
        attrIdsD = new int[]{
                2130968693, 2130968700, 2130968861, 2130969172, 2130969843, 2130969963};
        attrIdsE = new int[]{
                16842994, 2130968757, 2130968758, 2130969441, 2130969442, 2130969521, 2130969758,
                2130969761};
        attrIdsF = new int[]{
                16843033, 2130969799, 2130969947, 2130969948};
        attrIdsG = new int[]{
                16843074, 2130969943, 2130969944, 2130969945};
        // attrIdsH and attrIdsI both begin with 16842804, the smallest value either holds.
        attrIdsH = new int[]{
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        attrIdsI = new int[]{
                16842804, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130969033,
                2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041, 2130969113, 2130969137,
                2130969146, 2130969354, 2130969432, 2130969891, 2130969919};
        // The longest table, with 127 values: two below 2130968582 followed by 125 from 2130968582
        // upward.
        attrIdsJ = new int[]{
                16842839, 16842926, 2130968582, 2130968585, 2130968588, 2130968592, 2130968594,
                2130968595, 2130968598, 2130968599, 2130968600, 2130968602, 2130968604, 2130968605, 2130968606, 2130968608,
                2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617,
                2130968618, 2130968619, 2130968620, 2130968621, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627,
                2130968631, 2130968638, 2130968639, 2130968640, 2130968641, 2130968685, 2130968733, 2130968750, 2130968751,
                2130968752, 2130968753, 2130968754, 2130968760, 2130968761, 2130968813, 2130968822, 2130968871, 2130968872,
                2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968884, 2130968885, 2130968892, 2130968918,
                2130968982, 2130968989, 2130968990, 2130969023, 2130969025, 2130969043, 2130969044, 2130969048, 2130969049,
                2130969052, 2130969241, 2130969282, 2130969437, 2130969438, 2130969439, 2130969440, 2130969443, 2130969444,
                2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969566, 2130969567,
                2130969568, 2130969602, 2130969604, 2130969631, 2130969637, 2130969638, 2130969639, 2130969678, 2130969683,
                2130969685, 2130969686, 2130969796, 2130969797, 2130969855, 2130969902, 2130969904, 2130969905, 2130969906,
                2130969908, 2130969909, 2130969910, 2130969911, 2130969914, 2130969915, 2130969968, 2130969969, 2130969970,
                2130969971, 2130970033, 2130970080, 2130970081, 2130970082, 2130970083, 2130970084, 2130970085, 2130970086,
                2130970087, 2130970088, 2130970089};
        // A single value, like attrIdsB and attrIdsC.
        attrIdsK = new int[]{
                2130968646};
        attrIdsL = new int[]{
                16843015, 2130968755, 2130968762, 2130968763};
        attrIdsM = new int[]{
                2130968680, 2130968681, 2130968717, 2130968870, 2130969037, 2130969157, 2130969795,
                2130969924};
        attrIdsN = new int[]{
                16842927, 16842948, 16843046, 16843047, 16843048, 2130969022, 2130969024, 2130969492,
                2130969753};
        attrIdsO = new int[]{
                16843436, 16843437};
        // Shares five of its six values with attrIdsQ; only 16843232 is absent from attrIdsQ.
        attrIdsP = new int[]{
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        attrIdsQ = new int[]{
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968607, 2130968628, 2130968630, 2130968671,
                2130968902, 2130969275, 2130969276, 2130969545, 2130969751, 2130969973};
        attrIdsR = new int[]{
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969621,
                2130969838};
        // Its first value, 16843126, also appears in attrIdsV.
        attrIdsS = new int[]{
                16843126, 16843465, 2130969556};
        attrIdsT = new int[]{
                2130969558, 2130969564};
        attrIdsU = new int[]{
                16842970, 16843039, 16843296, 16843364, 2130968854, 2130968895, 2130968962,
                2130969160, 2130969279, 2130969355, 2130969628, 2130969629, 2130969675, 2130969676, 2130969839, 2130969847,
                2130970035};
        // 2130969603 here also appears in attrIdsA and attrIdsY.
        attrIdsV = new int[]{
                16842930, 16843126, 16843131, 16843362, 2130969603};
        attrIdsW = new int[]{
                16843044, 16843045, 16843074, 2130969757, 2130969798, 2130969851, 2130969852,
                2130969856, 2130969936, 2130969937, 2130969938, 2130969978, 2130969985, 2130969986};
        // Its last four values, 2130969137, 2130969146, 2130969891 and 2130969919, also appear in
        // attrIdsI.
        attrIdsX = new int[]{
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969137, 2130969146, 2130969891, 2130969919};
        // Repeats from attrIdsA the run 2130968903 to 2130968908 plus 2130969453, 2130969603,
        // 2130969840 and 2130969949; its first value, 16842927, also opens attrIdsN.
        attrIdsY = new int[]{
                16842927, 16843072, 2130968756, 2130968864, 2130968865, 2130968903, 2130968904,
                2130968905, 2130968906, 2130968907, 2130968908, 2130969453, 2130969454, 2130969485, 2130969493, 2130969522,
                2130969523, 2130969603, 2130969840, 2130969841, 2130969842, 2130969949, 2130969953, 2130969954, 2130969955,
                2130969956, 2130969957, 2130969958, 2130969961, 2130969962};
        attrIdsZ = new int[]{
                16842752, 16842970, 2130969560, 2130969563, 2130969921};
        attrIdsAa = new int[]{
                16842964, 2130968702, 2130968703};
        // Three values, ascending like every other table here.
        attrIdsBb = new int[]{
                16842960, 16842994, 16842995};
    }
}
