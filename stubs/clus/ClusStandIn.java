/*
 * Stand-in for clus.jar, the predictive-clustering-tree learner that TrainSettingsNREL and
 * TrainSettingsNew start as "java -jar clus.jar [-silent] training.s" in the working directory; no
 * registry serves it. It does only what those callers use: it reads the settings file (keys File,
 * TestSet and Target, the last one a 1-based attribute index or several joined by '-'), learns
 * each target from the training ARFF with Weka's regression tree, leaving the other targets out of
 * its inputs, and writes <settings name>.test.pred.arff. After its @DATA line there is one line per
 * test row: the n measured targets, the row number, the n training means and the n tree
 * predictions.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import weka.classifiers.trees.REPTree;
import weka.core.Instances;

public class ClusStandIn {

	public static void main(String[] args) throws Exception {
		String settings = args[args.length - 1];
		Map<String, String> keys = new HashMap<String, String>();
		for (String line : Files.readAllLines(Paths.get(settings))) {
			String[] kv = line.split("=", 2);
			if (kv.length == 2) keys.put(kv[0].trim(), kv[1].trim());
		}
		Instances train = read(keys.get("File"));
		Instances test = read(keys.get("TestSet"));
		String[] t = keys.get("Target").split("-");
		int[] targets = new int[t.length];
		for (int i = 0; i < t.length; i++) targets[i] = Integer.parseInt(t[i].trim()) - 1;

		double[][] predictions = new double[targets.length][];
		double[] means = new double[targets.length];
		for (int i = 0; i < targets.length; i++) {
			means[i] = train.meanOrMode(targets[i]);
			predictions[i] = predict(train, test, targets, i);
		}

		String name = settings.substring(0, settings.lastIndexOf('.')) + ".test.pred";
		try (PrintWriter out = new PrintWriter(name + ".arff")) {
			out.println("@RELATION '" + name + "'");
			out.println();
			for (int target : targets) out.println("@ATTRIBUTE " + train.attribute(target).name() + "-measured NUMERIC");
			out.println("@ATTRIBUTE row NUMERIC");
			for (int target : targets) out.println("@ATTRIBUTE " + train.attribute(target).name() + "-mean NUMERIC");
			for (int target : targets) out.println("@ATTRIBUTE " + train.attribute(target).name() + "-tree NUMERIC");
			out.println();
			out.println("@DATA");
			for (int r = 0; r < test.numInstances(); r++) {
				StringBuilder line = new StringBuilder();
				for (int target : targets) line.append(test.instance(r).value(target)).append(',');
				line.append(r + 1);
				for (double mean : means) line.append(',').append(mean);
				for (double[] p : predictions) line.append(',').append(p[r]);
				out.println(line);
			}
		}
		if (!args[0].equals("-silent")) System.out.println("Predictions written to " + name + ".arff");
	}

	static Instances read(String file) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			return new Instances(reader);
		}
	}

	/** Learns target i of targets on the training rows, the other targets left out, and predicts the test rows. */
	static double[] predict(Instances train, Instances test, int[] targets, int i) throws Exception {
		Instances tr = new Instances(train);
		Instances te = new Instances(test);
		int classIndex = targets[i];
		for (int a = tr.numAttributes() - 1; a >= 0; a--) {
			boolean otherTarget = false;
			for (int target : targets) otherTarget |= a == target && a != targets[i];
			if (otherTarget) {
				tr.deleteAttributeAt(a);
				te.deleteAttributeAt(a);
				if (a < targets[i]) classIndex--;
			}
		}
		tr.setClassIndex(classIndex);
		te.setClassIndex(classIndex);
		REPTree tree = new REPTree();
		tree.buildClassifier(tr);
		double[] out = new double[te.numInstances()];
		for (int r = 0; r < out.length; r++) out[r] = tree.classifyInstance(te.instance(r));
		return out;
	}
}
